/*
 * Holds the state of the sign-in and sign-up forms and sends their requests through the user
 * repository. Login, signUp and the reset call each set loadingLiveData to true, and the
 * repository's success or failure callback clears it and fires an event the screen observes.
 * Validation failures stop before any request and leave loading untouched. A successful sign-in
 * always emits the credentials for saving, then either a plain dismiss or, when onCreate was given
 * a payment type, a dismiss carrying that type. Sign-up leads into login when it succeeds.
 */
package co.belvirex.app.account.modules

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.account.utils.poko.AuthenticationDialogData
import co.belvirex.app.account.utils.poko.AuthenticationDialogData.ApiErrorDialogData
import co.belvirex.app.account.utils.poko.AuthenticationDialogData.GeneralDialogData
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

/** Sign-in, sign-up and password reset, shared by the authentication screen and its forms. */
class AccountViewModel : ViewModel() {

    private val userRepository: UserRepositoryInterface = UserRepository
    private var paymentType: PaymentType? = null
    /**
     * The initial form choice from onCreate; onSwapClicked falls back to it until isSignUpLiveData
     * first gets a value.
     */
    private var isSignUp = false

    val dismissLoginLiveEvent = SingleLiveEvent<Unit>()
    val dismissLoginWithPaymentLiveEvent = SingleLiveEvent<PaymentType>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val isSignUpLiveData = MutableLiveData<Boolean>()
    val errorLiveData = SingleLiveEvent<AuthenticationDialogData>()
    val appLogoLiveData = MutableLiveData<String>()
    val emailSentDialogLiveEvent = SingleLiveEvent<AuthenticationDialogData>()

    /** Email and password of a successful sign-in, for Smart Lock to save. */
    val signedInLiveEvent = SingleLiveEvent<Pair<String, String>>()

    fun onCreate(paymentType: PaymentType?, isSignUp: Boolean?) {
        this.paymentType = paymentType
        this.isSignUp = isSignUp.orFalse()
        BelvirexConfiguration.app?.logoUrl?.let { appLogoLiveData.value = it }
    }

    fun onSwapClicked() {
        // Toggles from the form currently shown. With isSignUp false and no value yet, the first
        // tap sets true and the next sets false.
        isSignUpLiveData.value = !(isSignUpLiveData.value ?: isSignUp)
    }

    fun login(email: String, password: String) {
        // A blank email or an empty password stops here with an error dialog. A password made only
        // of spaces passes this check.
        if (email.isBlank() || password.isEmpty()) return showEmptyFieldsError()
        loadingLiveData.value = true
        // The email is trimmed both for the request and for the credentials emitted on success, so
        // Smart Lock stores what was sent.
        userRepository.authenticateUser(email.trim(), password, { onSignedIn(email.trim(), password) }, ::onError)
    }

    /** Creates the customer, then signs them in. */
    fun signUp(firstName: String, lastName: String, email: String, password: String) {
        // Every field is checked with isBlank, so unlike login, a password made only of spaces is
        // refused here.
        if (listOf(firstName, lastName, email, password).any { it.isBlank() }) return showEmptyFieldsError()
        loadingLiveData.value = true
        // On success this calls login with the untrimmed values, and login trims the email again.
        // Loading stays true across both requests.
        userRepository.createCustomer(firstName.trim(), lastName.trim(), email.trim(), password, { login(email, password) }, ::onError)
    }

    fun onSendResetPasswordLinkClicked(email: String) {
        loadingLiveData.value = true
        userRepository.resetUserPassword(email, {
            loadingLiveData.value = false
            emailSentDialogLiveEvent.value = GeneralDialogData(R.string.reset_link_sent_title, R.string.reset_link_sent_message)
        }, { error ->
            loadingLiveData.value = false
            errorLiveData.value = ApiErrorDialogData(R.string.login_error, error)
        })
    }

    private fun onSignedIn(email: String, password: String) {
        loadingLiveData.value = false
        signedInLiveEvent.value = email to password
        // The captured local lets the when smart-cast the nullable field. Null only dismisses the
        // screen; any other type is sent along with the dismiss.
        when (val type = paymentType) {
            null -> dismissLoginLiveEvent.value = Unit
            else -> dismissLoginWithPaymentLiveEvent.value = type
        }
    }

    private fun onError(exception: Exception) {
        loadingLiveData.value = false
        // Prefers the exception's own message. An exception whose message is null falls back to
        // the generic error text.
        errorLiveData.value = exception.message?.let { ApiErrorDialogData(R.string.login_error, it) }
            ?: GeneralDialogData(R.string.login_error, R.string.generic_error)
    }

    private fun showEmptyFieldsError() {
        errorLiveData.value = GeneralDialogData(R.string.login_error, R.string.empty_fields_error)
    }
}
