package co.belvirex.app.main.main

import android.content.DialogInterface
import co.belvirex.app.utils.repositories.user.UserRepository

/** Signs the customer out: token, email and cached customer are cleared. */
class LogOutConfirmAction(
    private val activity: MainActivity
) : (DialogInterface, Int) -> Unit {

    /**
     * The token and email are cleared before clear(), and updateLogoutButton runs last because it
     * reads the state just cleared.
     */
    override fun invoke(dialog: DialogInterface, which: Int) {
        UserRepository.userToken = null
        UserRepository.userEmail = null
        UserRepository.clear()
        activity.updateLogoutButton()
    }
}
