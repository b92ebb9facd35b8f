/*
 * Signs an admin in through Parse and reports the outcome as events. A local validation error
 * comes as a string resource, a server failure as its message, and success as the user.
 */
package co.belvirex.app.admin.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.admin.R
import co.belvirex.app.utils.helpers.SingleLiveEvent
import com.parse.ParseUser

class AdminLoginViewModel : ViewModel() {

    val showDashboardSingleLiveEvent = SingleLiveEvent<ParseUser>()
    val errorMessageResourceLiveData = SingleLiveEvent<Int>()
    val errorMessageStringLiveData = SingleLiveEvent<String>()
    val progressLiveData = MutableLiveData<Boolean>()

    fun login(emailAddress: String, password: String) {
        // A blank email or an empty password never reaches Parse.
        if (emailAddress.isBlank() || password.isEmpty()) {
            errorMessageResourceLiveData.value = R.string.admin_empty_fields_error
            return
        }
        progressLiveData.value = true
        // The callback clears progress in both outcomes. A failure whose exception has no message
        // emits null.
        ParseUser.logInInBackground(emailAddress.trim(), password) { user, exception ->
            progressLiveData.value = false
            if (user != null) {
                showDashboardSingleLiveEvent.value = user
            } else {
                errorMessageStringLiveData.value = exception?.message
            }
        }
    }
}
