/*
 * The view model for the subscription address screen. At creation it loads the current
 * subscription address into the form, and it sends edits back through rechargeRepository.
 */
package co.belvirex.app.address.modules.subscription

import co.belvirex.app.address.R
import co.belvirex.app.address.modules.subscription.base.BaseSubscriptionAddressViewModel
import co.belvirex.app.models.checkout.CheckoutAddress

class SubscriptionAddressViewModel : BaseSubscriptionAddressViewModel() {

    init {
        toolbarTitleLiveData.value = R.string.subscription_address
        buttonTextLiveData.value = R.string.update_subscription_address
        // Failures take the (Throwable) onError, which shows the backend's message.
        rechargeRepository.getSubscriptionAddress(addressLiveData::setValue, this::onError)
    }

    override fun saveAddress(address: CheckoutAddress, email: String, names: List<String>) {
        // Loading stays visible until one of the repository callbacks reports back.
        showLoading()
        rechargeRepository.updateSubscriptionAddress(address, { onUpdateAddressSuccess() }, this::onError)
    }
}
