package co.belvirex.app.account.utils.listeners

/** Told which form the authentication screen shows. */
interface AccountListener {
    /**
     * There is one method per form; implementers decide how each form is shown.
     */
    fun onShowSignUp()
    fun onShowLogin()
}
