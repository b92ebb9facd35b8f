/*
 * Shows the admin dashboard with the name the user is signed in as.
 */
package co.belvirex.app.admin.dashboard

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.belvirex.app.admin.R
import com.parse.ParseUser

/** The signed-in admin's home, given the user in the "parse_user" extra. */
class AdminDashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_dashboard)
        val user = intent.getSerializableExtra("parse_user") as? ParseUser
        // Prefers the email and falls back to the username. With no ParseUser in the extra, both
        // are null.
        findViewById<TextView>(R.id.adminNameTextView).text =
            getString(R.string.signed_in_as, user?.email ?: user?.username)
    }
}
