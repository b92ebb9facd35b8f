/*
 * Describes an error or notice dialog: a title resource plus either a message resource or a
 * message string from the server.
 */
package co.belvirex.app.account.utils.poko

import androidx.annotation.StringRes

sealed class AuthenticationDialogData(@StringRes val title: Int) {
    class GeneralDialogData(@StringRes title: Int, @StringRes val message: Int) : AuthenticationDialogData(title)
    class ApiErrorDialogData(@StringRes title: Int, val message: String) : AuthenticationDialogData(title)
}
