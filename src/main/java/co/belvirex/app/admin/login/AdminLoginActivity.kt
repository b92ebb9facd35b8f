/*
 * Admin login screen that sends the typed email and password to AdminLoginViewModel and reacts
 * only to what the view model publishes. onCreate wires the button first and then the four
 * observed streams. Success opens AdminDashboardActivity with the ParseUser attached. Failures
 * show an alert titled with the login error string, and a loading flag shows or hides the progress
 * bar.
 */
package co.belvirex.app.admin.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R as AppR
import co.belvirex.app.admin.R
import co.belvirex.app.admin.dashboard.AdminDashboardActivity
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.showAlertDialog
import co.belvirex.app.utils.extensions.visible
import com.parse.ParseUser

class AdminLoginActivity : AppCompatActivity() {

    /**
     * Created on first access and scoped to this activity by ViewModelProvider, so it survives
     * configuration changes.
     */
    private val viewModel: AdminLoginViewModel by lazy {
        ViewModelProvider(this).get(AdminLoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_login)
        setupListeners()
        setupObservers()
    }

    private fun setupObservers() {
        setupObserver(viewModel.showDashboardSingleLiveEvent to ::startDashboard)
        // Errors arrive on two streams: one carries a string resource id that needs resolving, the
        // other carries ready-made text.
        setupObserver(viewModel.errorMessageResourceLiveData to ::showError)
        setupObserver(viewModel.errorMessageStringLiveData to ::showErrorString)
        setupObserver(viewModel.progressLiveData to ::toggleProgress)
    }

    private fun showErrorString(message: String) {
        showAlertDialog(
            title = getString(AppR.string.login_error),
            message = message
        )
    }

    private fun toggleProgress(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.progressIndicator).apply {
            if (isLoading) {
                this.visible()
            } else {
                this.gone()
            }
        }
    }

    private fun showError(message: Int) {
        showAlertDialog(
            title = getString(AppR.string.login_error),
            message = getString(message)
        )
    }

    private fun startDashboard(parseUser: ParseUser) {
        startActivity(
            Intent(this, AdminDashboardActivity::class.java)
                .putExtra("parse_user", parseUser)
        )
        // Finishing removes the login screen from the back stack, so pressing Back on the
        // dashboard does not return here.
        finish()
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.loginButton).apply {
            setSafeOnClickListener {
                this@AdminLoginActivity.hideKeyboard()
                // Both fields are read at click time, so the values sent are whatever they hold
                // when the button is pressed.
                viewModel.login(
                    emailAddress = this@AdminLoginActivity.findViewById<EditText>(R.id.emailAddressEditText).text.toString(),
                    password = this@AdminLoginActivity.findViewById<EditText>(R.id.passwordEditText).text.toString()
                )
            }
        }
    }
}
