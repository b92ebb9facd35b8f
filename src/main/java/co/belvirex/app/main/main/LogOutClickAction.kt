/*
 * Click handler for the log-out control that asks the user to confirm in an alert dialog, with
 * LogOutConfirmAction as the positive button and a plain cancel as the negative one.
 */
package co.belvirex.app.main.main

import android.view.View
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.showAlertDialog

class LogOutClickAction(
    private val activity: MainActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.showAlertDialog(
            title = activity.getString(R.string.log_out),
            message = activity.getString(R.string.sure_log_out),
            positiveButton = LogOutConfirmAction(activity),
            negativeButton = R.string.cancel
        )
    }

}
