/*
 * Tests the customer sign-in screen under Robolectric. Each screen test launches
 * UserAuthenticationActivity with an optional PaymentType extra and drives its fields and buttons.
 * It then checks the dialog shown, whether the screen finished, and what UserRepository holds
 * afterwards. UserRepository is static state shared by every test, so tearDown clears it after
 * each one; otherwise a signed-in user from one test would carry into the next. The last test
 * checks token expiry and the blank-email rule without any screen.
 */
package co.belvirex.app.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import co.belvirex.app.R
import co.belvirex.app.*
import co.belvirex.app.account.modules.userauthentication.UserAuthenticationActivity
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.backend.BackendStub
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

class UserAuthenticationTest : RobolectricTestBase() {

    @After
    fun tearDown() = UserRepository.clear()

    /**
     * The extra is put even when paymentType is null, so the default call launches with a null
     * "paymentType" extra. The first test reads the same key back from the result intent.
     */
    private fun start(paymentType: PaymentType? = null) =
        start(UserAuthenticationActivity::class.java, Intent().putExtra("paymentType", paymentType))

    @Test
    fun signInWithBadThenGoodPasswordReturnsThePaymentType() {
        // A wrong password must leave the screen open behind an error dialog. Only the later
        // correct password may finish it.
        val activity = start(PaymentType.CREDIT_CARD)
        activity.type(R.id.emailAddressEditText, "ava@belvirex.example")
        activity.type(R.id.passwordEditText, "wrong")
        activity.click(R.id.loginButton)
        assertEquals("Unidentified customer", dialogMessage())
        assertFalse(activity.isFinishing)

        // The error dialog is dismissed before the retry, so the second attempt starts with no
        // dialog left from the failed one.
        ShadowDialog.getLatestDialog().dismiss()
        activity.type(R.id.passwordEditText, "linen-2026")
        activity.click(R.id.loginButton)
        activity.assertFinishedOk()
        // The payment type given at launch comes back unchanged in the result. CartActivityTest
        // relies on this when it starts this screen for a result.
        assertEquals(PaymentType.CREDIT_CARD, shadowOf(activity).resultIntent.getSerializableExtra("paymentType"))
        assertEquals("ava@belvirex.example", UserRepository.userEmail)
    }

    @Test
    fun emptyFieldsThenSignUpAfterTheSwap() {
        val activity = start()
        // Tapping the swap text switches to sign-up, where the change-password link must be GONE.
        activity.click(R.id.fragmentSwapActionTextView)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewChangePassword).visibility)
        // With every field blank, sign-up must stop at the empty-fields dialog.
        activity.click(R.id.signUpButton)
        assertEquals(activity.getString(R.string.empty_fields_error), dialogMessage())

        activity.type(R.id.firstNameEditText, "Noor")
        activity.type(R.id.lastNameEditText, "Vale")
        activity.type(R.id.emailAddressEditText, "noor@belvirex.example")
        activity.type(R.id.passwordEditText, "sea-glass")
        activity.click(R.id.signUpButton)
        activity.assertFinishedOk()
        // A completed sign-up must leave a token that isExpired() still treats as valid.
        assertFalse(UserRepository.userToken.isExpired())
    }

    @Test
    fun resetLinkIsSentAndConfirmed() {
        val activity = start()
        activity.click(R.id.textViewChangePassword)
        // single() throws unless the reset dialog shows exactly one EditText, so adding or
        // removing a field in that dialog fails here.
        ShadowDialog.getLatestDialog().window!!.decorView.shownViews().filterIsInstance<EditText>().single().setText("ava@belvirex.example")
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.reset_link_sent_message), dialogMessage())
    }

    @Test
    fun signInWithSubscriptionsOnKeepsTheBackendToken() {
        // The configuration and backend URL are restored in finally, and the stub is stopped
        // there, even when an assertion fails. This keeps any change made by the backend sign-in
        // out of later tests.
        val app = BelvirexConfiguration.app!!
        val backendUrl = BelvirexConfiguration.backendUrl
        try {
            signInAtTheBackend()
            // orEmpty() turns a missing token into "", which fails the match instead of throwing.
            // The token must be exactly 64 characters of 0-9 and a-f.
            assertTrue(BelvirexUserRepository.authToken.orEmpty().matches(Regex("[0-9a-f]{64}")))
        } finally {
            BelvirexConfiguration.app = app
            BelvirexConfiguration.backendUrl = backendUrl
            BackendStub.stop()
        }
    }

    @Test
    fun missingOrPastTokensAreExpiredAndABlankEmailIsNone() {
        assertTrue((null as UserToken?).isExpired())
        // Expiry is an ISO-8601 instant string: one minute in the past counts as expired, one
        // minute ahead does not.
        assertTrue(UserToken("t", Instant.now().minusSeconds(60).toString()).isExpired())
        assertFalse(UserToken("t", Instant.now().plusSeconds(60).toString()).isExpired())
        // An email of only whitespace stored through PreferencesHelper is reported by
        // UserRepository as null, not as " ".
        PreferencesHelper.userEmail = " "
        assertNull(UserRepository.userEmail)
    }
}
