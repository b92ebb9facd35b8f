/*
 * Hosts the login or sign-up screen. It reads the flow options from the launching intent, passes
 * them to the shared view model, and then shows the authentication fragment under a toolbar. When
 * the view model signals that login is finished, the activity returns RESULT_OK with its own
 * intent and closes. If the event carries a payment type, that type is added to the intent first.
 * Smart-lock setup in onCreate is paired with clearing in onDestroy.
 */
package co.belvirex.app.account.modules.userauthentication

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.account.utils.smartlock.SmartLockActivity
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor

class UserAuthenticationActivity : SmartLockActivity() {

    val viewModel: AccountViewModel by lazy { ViewModelProvider(this).get(AccountViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_authentication)

        // Extras are read as Serializable and safe-cast, so a missing or wrongly typed value
        // becomes null. A null isSignUp reaches the view model unchanged but becomes false for the
        // fragment.
        val isSignUp = intent.getSerializableExtra("isSignUp") as? Boolean
        val paymentType = intent.getSerializableExtra("paymentType") as? PaymentType

        viewModel.onCreate(
            paymentType = paymentType,
            isSignUp = isSignUp
        )

        setupObservers()
        setupView(isSignUp.orFalse())
        this.setupSmartLock()
    }

    override fun onDestroy() {
        this.clearSmartLock()
        super.onDestroy()
    }

    private fun setupObservers() {
        this.registerSmartLockObservers()
        setupSingleEventObserver(
            viewModel.dismissLoginLiveEvent to ::dismissLoginObserver
        )

        setupObserver(
            viewModel.dismissLoginWithPaymentLiveEvent to ::dismissLoginWithPaymentObserver
        )
    }

    private fun setupView(isSignUp: Boolean) {
        val fragment = UserAuthenticationFragment.newInstance(isSignUp)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, co.belvirex.app.R.string.log_in)
        toolbar.updateToolbarItemsColor()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        // Returns true for every item, so no menu selection is passed on to the superclass, even
        // ones other than home.
        return true
    }

    // region liveEvent observers

    private fun dismissLoginWithPaymentObserver(paymentType: PaymentType) {
        // The payment type is written into the activity's own intent, which dismissLoginObserver
        // then returns to the caller as the result data.
        intent.putExtra("paymentType", paymentType)
        this.dismissLoginObserver()
    }

    private fun dismissLoginObserver() {
        this.setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    // endregion
}
