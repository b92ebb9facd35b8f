/*
 * Backs the billing address form with the checkout repository. The form reads the repository's
 * billing address, and both saving the form and copying the shipping address write into that same
 * repository state and then report success through the base class.
 */
package co.belvirex.app.address.modules.billing

import androidx.lifecycle.LiveData

import co.belvirex.app.address.modules.base.BaseAddressViewModel
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

/**
 * ViewModel for [BillingAddressActivity].
 */
class BillingAddressViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository
) : BaseAddressViewModel() {

    override val addressLiveData: LiveData<CheckoutAddress> = checkoutRepository.billingAddressLiveData

    init {
        setCheckEmailField(false)
    }

    /**
     * Updates address in cart.
     */
    override fun saveAddress(address: CheckoutAddress, email: String, names: List<String>) {
        checkoutRepository.updateBillingAddress(address)
        onUpdateAddressSuccess()
    }

    /**
     * Makes billing address the same as shipping address.
     */
    fun makeBillingSameAsShipping() =
        with(checkoutRepository) {
            // If no shipping address has been set yet, the value is null and the billing address
            // is left unchanged, but success is still reported below.
            shippingAddressLiveData.value?.let {
                updateBillingAddress(it)
            }
            onUpdateAddressSuccess()
        }
}
