package co.belvirex.app.admin

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.admin.dashboard.AdminDashboardActivity
import co.belvirex.app.admin.login.AdminLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdminLoginTest {

    @Test
    fun emptyFieldWrongPasswordThenDashboard() {
        val activity = Robolectric.buildActivity(AdminLoginActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        fun login(email: String, password: String): String? {
            activity.findViewById<EditText>(R.id.emailAddressEditText).setText(email)
            activity.findViewById<EditText>(R.id.passwordEditText).setText(password)
            looper.idleFor(Duration.ofSeconds(1))
            activity.findViewById<TextView>(R.id.loginButton).performClick()
            looper.idle()
            return ShadowDialog.getLatestDialog()?.run { findViewById<TextView>(android.R.id.message).text.toString().also { dismiss() } }
        }

        assertEquals(activity.getString(R.string.admin_empty_fields_error), login("admin@belvirex.example", ""))
        assertEquals("Invalid username/password.", login("admin@belvirex.example", "harbor-2025"))
        ShadowDialog.reset()
        assertNull(login("admin@belvirex.example", "harbor-2026"))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AdminDashboardActivity::class.java.name, next.component!!.className)
        val dashboard = Robolectric.buildActivity(AdminDashboardActivity::class.java, next).setup().get()
        assertEquals("Signed in as admin@belvirex.example", dashboard.findViewById<TextView>(R.id.adminNameTextView).text)
    }
}
