/*
 * Drives the admin sign-in through an empty password, a wrong one and the right one, then opens
 * the dashboard from the intent the login started. The local login() fills both fields and taps
 * login. It returns the latest dialog's message after dismissing that dialog, or null when no
 * dialog has been recorded.
 */
package co.belvirex.app.admin

import co.belvirex.app.R
import co.belvirex.app.*
import co.belvirex.app.admin.dashboard.AdminDashboardActivity
import co.belvirex.app.admin.login.AdminLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AdminLoginTest : RobolectricTestBase() {

    @Test
    fun emptyFieldWrongPasswordThenDashboard() {
        val activity = start(AdminLoginActivity::class.java)
        fun login(email: String, password: String): String? {
            activity.type(R.id.emailAddressEditText, email)
            activity.type(R.id.passwordEditText, password)
            activity.click(R.id.loginButton)
            val dialog = ShadowDialog.getLatestDialog() ?: return null
            return dialogMessage().also { dialog.dismiss() }
        }

        assertEquals(activity.getString(R.string.admin_empty_fields_error), login("admin@belvirex.example", ""))
        assertEquals("Invalid username/password.", login("admin@belvirex.example", "harbor-2025"))
        // Clears the record of earlier dialogs. Without this, the null check below would still see
        // the dismissed wrong-password dialog.
        ShadowDialog.reset()
        assertNull(login("admin@belvirex.example", "harbor-2026"))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AdminDashboardActivity::class.java.name, next.component!!.className)
        // The dashboard is launched with the exact intent the login started, so it shows the email
        // that was typed.
        val dashboard = start(AdminDashboardActivity::class.java, next)
        assertEquals("Signed in as admin@belvirex.example", dashboard.textOf(R.id.adminNameTextView))
    }
}
