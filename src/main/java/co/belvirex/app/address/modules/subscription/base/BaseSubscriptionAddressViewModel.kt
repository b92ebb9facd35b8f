package co.belvirex.app.address.modules.subscription.base

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.address.modules.base.BaseAddressViewModel
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.BelvirexError
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.recharge.RechargeRepositoryInterface

/**
 * ViewModel for [BaseSubscriptionAddressActivity].
 */
abstract class BaseSubscriptionAddressViewModel(
    val rechargeRepository: RechargeRepositoryInterface = RechargeRepository
) : BaseAddressViewModel() {

    /**
     * This is a fresh, empty LiveData not backed by any repository, so a subclass must post the
     * address to prefill.
     */
    override val addressLiveData = MutableLiveData<CheckoutAddress>()

    val toolbarTitleLiveData = MutableLiveData<Int>()
    val buttonTextLiveData = MutableLiveData<Int>()
    val showErrorLiveEvent = SingleLiveEvent<BelvirexError>()

    init {
        setCheckEmailField(false)
    }

    /**
     * Callback when there's an api error. Hides loading and shows the error.
     */
    fun onError(throwable: Throwable? = null) {
        // Only a UserException keeps its message and message resource; any other throwable, or
        // null, becomes a default BelvirexError.
        val belvirexError = (throwable as? UserException)?.let {
            BelvirexError(it.message, it.messageRes)
        } ?: BelvirexError()

        hideLoading()

        // postValue lets onError be called safely from background callback threads.
        showErrorLiveEvent.postValue(belvirexError)
    }
}
