/*
 * Holds what every address screen shares: the loading, error and success signals, and the email
 * check that runs before a subclass's saveAddress.
 */
package co.belvirex.app.address.modules.base

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.belvirex.app.address.R
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.SingleLiveEvent

abstract class BaseAddressViewModel : ViewModel() {

    abstract val addressLiveData: LiveData<CheckoutAddress>

    val loadingLiveData = MutableLiveData<Boolean>()
    /** String resource of an error to show. */
    val errorLiveEvent = SingleLiveEvent<Int>()
    val updateSuccessLiveEvent = SingleLiveEvent<Unit>()

    /**
     * On by default. While on, onSaveClicked blocks any email the platform's email pattern
     * rejects, an empty one included.
     */
    private var checkEmailField = true

    abstract fun saveAddress(address: CheckoutAddress, email: String, names: List<String>)

    /** Saves the address, unless the email is checked and is not a valid address. */
    fun onSaveClicked(address: CheckoutAddress, email: String, names: List<String>) =
        if (checkEmailField && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            errorLiveEvent.postValue(R.string.invalid_email_error)
        } else {
            saveAddress(address, email, names)
        }

    fun setCheckEmailField(checkEmailField: Boolean) {
        this.checkEmailField = checkEmailField
    }

    /**
     * postValue lets these be called from any thread; observers get the value later on the main
     * thread.
     */
    fun showLoading() = loadingLiveData.postValue(true)

    fun hideLoading() = loadingLiveData.postValue(false)

    fun onUpdateAddressSuccess() {
        hideLoading()
        updateSuccessLiveEvent.call()
    }

    fun onError(e: Exception) {
        hideLoading()
        // The exception is ignored, so every failure shows the same generic message.
        errorLiveEvent.postValue(R.string.generic_error)
    }
}
