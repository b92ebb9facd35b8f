/*
 * Hosts either a sign-up or a login child screen and swaps between them, driven by an account view
 * model shared through the hosting activity. The arguments choose the first child. After that, the
 * view model's sign-up flag runs the same swap again, and each commit reports the shown screen to
 * the activity listener. Other observers drive a touch-blocking progress bar, error and info
 * dialogs, and a remote logo. A forgot-password dialog passes the entered email back to the view
 * model.
 */
package co.belvirex.app.account.modules.userauthentication

import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.account.utils.listeners.AccountListener
import co.belvirex.app.account.utils.poko.AuthenticationDialogData
import co.belvirex.app.modules.base.BaseFragment
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.inputDialog
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.setUrlWithOwnerNoPlaceholder
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.showAlertDialog
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.fragment_user_authentication.*
import co.belvirex.app.R as BaseR

class UserAuthenticationFragment : BaseFragment() {

    companion object {
        private const val IS_SIGN_UP = "isSignUp"

        /**
         * The flag goes into the arguments bundle rather than a field so that it survives the
         * fragment being recreated by the framework.
         */
        fun newInstance(showSignUp: Boolean): UserAuthenticationFragment = UserAuthenticationFragment().apply {
            arguments = Bundle().apply { putBoolean(IS_SIGN_UP, showSignUp) }
        }
    }

    /**
     * Scoped to the hosting activity, so other users of ViewModelProvider on the same activity get
     * this same instance. It stays null when the activity is not an AppCompatActivity, and every
     * call made through it is then skipped.
     */
    private var viewModel: AccountViewModel? = null
    /**
     * Null when the attached context does not implement AccountListener, in which case the
     * show-login and show-sign-up callbacks are simply not delivered.
     */
    private var listener: AccountListener? = null

    // region App lifecycle
    // ----------------------------------------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            container.inflate(R.layout.fragment_user_authentication)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = (activity as? AppCompatActivity)?.let {
            ViewModelProvider(it).get(AccountViewModel::class.java)
        }

        // The view model must be assigned before these calls, because setupListeners and
        // setupObservers both reach it through safe calls and would do nothing otherwise.
        processArguments()
        setupListeners()
        setupObservers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AccountListener
    }

    override fun onDestroy() {
        // The keyboard is hidden before the view goes away, so it does not stay open over whatever
        // screen follows.
        activity?.hideKeyboard()
        super.onDestroy()
    }
    // ----------------------------------------------------------------------------------------------------------------
    // endregion

    // region Setups

    private fun processArguments() {
        with(arguments) {
            // With no bundle the safe call yields null, which orFalse handles. A bundle without
            // the key gets false from getBoolean, which shows login.
            setupFragments(this?.getBoolean(IS_SIGN_UP).orFalse())
        }
    }

    private fun setupFragments(isSignUp: Boolean) {
        (if (isSignUp) SignUpFragment() else LoginFragment()).let {
            // replace drops whichever child is currently in the container. runOnCommit delays the
            // listener call until the transaction is actually applied, while the texts below
            // change at once.
            childFragmentManager.beginTransaction().replace(R.id.containerView, it).runOnCommit {
                if (isSignUp) listener?.onShowSignUp() else listener?.onShowLogin()
            }.commit()
            setupCurrentFragmentTexts(isSignUp)
        }
    }

    /**
     * The swap texts always offer the opposite screen. The change-password link is shown only on
     * the login screen.
     */
    private fun setupCurrentFragmentTexts(isSignUp: Boolean) {
        if (isSignUp) {
            fragmentSwapHintTextView.text = getString(BaseR.string.already_have_an_account)
            fragmentSwapActionTextView.text = getFormattedText(BaseR.string.underlined_sign_in)

            textViewChangePassword.gone()
        } else {
            fragmentSwapHintTextView.text = getString(BaseR.string.dont_have_an_account)
            fragmentSwapActionTextView.text = getFormattedText(BaseR.string.underlined_create_account)

            textViewChangePassword.visible()
        }
    }

    /**
     * LEGACY mode turns markup inside the string resource into spans, such as the underline the
     * resource names suggest.
     */
    private fun getFormattedText(resourceString: Int): Spanned =
            HtmlCompat.fromHtml(getString(resourceString), HtmlCompat.FROM_HTML_MODE_LEGACY)

    private fun setupObservers() = viewModel?.run {
        setupObserver(loadingLiveData to ::showLoadingDialog)
        setupObserver(isSignUpLiveData to ::setupFragments)
        setupObserver(errorLiveData to ::errorHandler)
        setupObserver(appLogoLiveData to ::setupAppLogo)
        // The email-sent event reuses errorHandler, so the confirmation appears in the same alert
        // dialog as the errors.
        setupObserver(emailSentDialogLiveEvent to ::errorHandler)
    }

    private fun setupListeners() {
        fragmentSwapActionTextView.setOnClickListener { viewModel?.onSwapClicked() }
        textViewChangePassword.setOnClickListener { showForgotPasswordDialog() }
    }
    // ----------------------------------------------------------------------------------------------------------------
    // endregion

    // region Callbacks

    private fun showForgotPasswordDialog() {
        activity?.let {
            // The trailing lambda receives the text typed into the dialog and sends it on as the
            // email.
            it.inputDialog(
                getString(BaseR.string.forgot_password_dialog_message),
                getString(BaseR.string.send_reset_password_link),
                null,
                R.drawable.ic_lock_circle_open,
                getString(BaseR.string.email),
                true
            ) { email -> handleUserEmail(email) }
        }
    }

    private fun handleUserEmail(email: String) {
        viewModel?.onSendResetPasswordLinkClicked(email)
    }

    private fun errorHandler(dialogData: AuthenticationDialogData) {
        // Both variants carry a title resource. General data also holds its message as a resource
        // id, resolved here, while API errors carry ready-made text.
        when (dialogData) {
            is AuthenticationDialogData.GeneralDialogData -> {
                showErrorDialog(dialogData.title, getString(dialogData.message))
            }
            is AuthenticationDialogData.ApiErrorDialogData -> {
                showErrorDialog(dialogData.title, dialogData.message)
            }
        }
    }

    private fun showErrorDialog(titleRes: Int, message: String) {
        activity?.showAlertDialog(getString(titleRes), message)
    }

    private fun showLoadingDialog(show: Boolean) {
        if (show) {
            progressBar.visible()
            // While the flag is set the window ignores every touch. It is lifted only when the
            // same LiveData emits false, so a missing false leaves the screen locked.
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            progressBar.gone()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun setupAppLogo(logoUrl: String) {
        // The fragment is passed as the owner of the image request.
        logoImageView.setUrlWithOwnerNoPlaceholder(this, logoUrl)
    }
    // ----------------------------------------------------------------------------------------------------------------
    // endregion
}
