/*
 * Links Smart Lock to the AccountViewModel for the activities that extend this one. setupSmartLock
 * asks for a stored credential, and a returned one goes straight into login.
 * registerSmartLockObservers offers every successful sign-in for saving, and clearSmartLock drops
 * the client so later sign-ins are not saved. A resolvable failure starts Google's picker or
 * prompt with a request code, and only a credential picked under REQUEST_READ is acted on.
 */
package co.belvirex.app.account.utils.smartlock

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setupObserver
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ResolvableApiException

/**
 * Smart Lock for Passwords: offers a saved sign-in and saves a new one. Where Google Play services
 * is missing its requests fail quietly and the forms are filled by hand.
 */
abstract class SmartLockActivity : AppCompatActivity() {

    /**
     * Lazy, so the view model is looked up only after the activity exists.
     */
    private val accountViewModel by lazy { getViewModel<AccountViewModel>() }
    /**
     * Null before setupSmartLock and after clearSmartLock; saveCredential does nothing while it is
     * null.
     */
    private var credentialsClient: CredentialsClient? = null

    fun setupSmartLock() {
        // Success signs in with the returned credential at once. Failures go to resolve, which
        // ignores any that cannot be resolved.
        credentialsClient = Credentials.getClient(applicationContext).apply {
            request(CredentialRequest.Builder().setPasswordLoginSupported(true).build())
                .addOnSuccessListener(this@SmartLockActivity) { signIn(it.credential) }
                .addOnFailureListener(this@SmartLockActivity) { resolve(it, REQUEST_READ) }
        }
    }

    fun clearSmartLock() {
        credentialsClient = null
    }

    fun registerSmartLockObservers() {
        setupObserver(accountViewModel.signedInLiveEvent to ::saveCredential)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing extra leads to no sign-in. Results for REQUEST_SAVE are
        // not acted on here.
        if (requestCode == REQUEST_READ && resultCode == RESULT_OK) {
            data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)?.let(::signIn)
        }
    }

    private fun saveCredential(emailAndPassword: Pair<String, String>) {
        credentialsClient?.save(Credential.Builder(emailAndPassword.first).setPassword(emailAndPassword.second).build())
            ?.addOnFailureListener(this) { resolve(it, REQUEST_SAVE) }
    }

    private fun signIn(credential: Credential) {
        // A credential without a password is skipped.
        credential.password?.let { accountViewModel.login(credential.id, it) }
    }

    /** Shows Google's picker or save prompt when the answer asks for one. */
    private fun resolve(exception: Exception, requestCode: Int) {
        (exception as? ResolvableApiException)?.startResolutionForResult(this, requestCode)
    }

    private companion object {
        const val REQUEST_READ = 2101
        const val REQUEST_SAVE = 2102
    }
}
