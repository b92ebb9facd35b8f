package co.belvirex.app.admin

import android.widget.EditText
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.admin.dashboard.AdminDashboardActivity
import co.belvirex.app.admin.login.AdminLoginActivity
import co.belvirex.app.click
import co.belvirex.app.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdminLoginTest {

    @Test
    fun emptyFieldWrongPasswordThenDashboard() {
        val activity = start(AdminLoginActivity::class.java)
        fun login(email: String, password: String): String? {
            activity.findViewById<EditText>(R.id.emailAddressEditText).setText(email)
            activity.findViewById<EditText>(R.id.passwordEditText).setText(password)
            activity.click(R.id.loginButton)
            return ShadowDialog.getLatestDialog()?.run { findViewById<TextView>(android.R.id.message).text.toString().also { dismiss() } }
        }

        assertEquals(activity.getString(R.string.admin_empty_fields_error), login("admin@belvirex.example", ""))
        assertEquals("Invalid username/password.", login("admin@belvirex.example", "harbor-2025"))
        ShadowDialog.reset()
        assertNull(login("admin@belvirex.example", "harbor-2026"))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AdminDashboardActivity::class.java.name, next.component!!.className)
        val dashboard = start(AdminDashboardActivity::class.java, next)
        assertEquals("Signed in as admin@belvirex.example", dashboard.findViewById<TextView>(R.id.adminNameTextView).text)
    }
}
