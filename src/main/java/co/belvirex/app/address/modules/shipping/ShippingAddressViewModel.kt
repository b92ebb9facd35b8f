/*
 * Chooses how to save the shipping form based on whether a store is selected. With a store, the
 * store's address becomes the shipping address, filled with the entered email and names, and the
 * typed address becomes billing. Without a store, the typed address is used for both. The shipping
 * update runs through the repository with success and error callbacks.
 */
package co.belvirex.app.address.modules.shipping

import androidx.lifecycle.LiveData

import co.belvirex.app.R
import co.belvirex.app.address.modules.base.BaseAddressViewModel
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface

/**
 * ViewModel for [ShippingAddressActivity].
 */
class ShippingAddressViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository
) : BaseAddressViewModel() {

    override var addressLiveData: LiveData<CheckoutAddress> = checkoutRepository.shippingAddressLiveData

    /**
     * Saves address in cart.
     */
    override fun saveAddress(address: CheckoutAddress, email: String, names: List<String>) =
        if (storeLocatorRepository.hasSelectedStore) {
            saveStoreAddress(address, email, names)
        } else {
            saveAddresses(address)
        }

    /**
     * Saves the selected store's address as shipping address and the entered address as billing address.
     */
    private fun saveStoreAddress(address: CheckoutAddress, email: String, names: List<String>) {
        // This is null when no store object is held or the store yields no checkout address, and
        // in that case an error is posted instead.
        val storeAddress = storeLocatorRepository.selectedStore?.asCheckoutAddress

        if (storeAddress != null) {
            storeAddress.apply {
                this.email = email
                // For names ["Ana", "Ruiz"], this gives Ana and Ruiz. For ["Ana"], both names are
                // Ana. For an empty list, both are null.
                firstName = names.firstOrNull()
                lastName = names.lastOrNull()
            }

            saveAddresses(storeAddress, billingAddress = address)
        } else {
            errorLiveEvent.postValue(R.string.update_address_error)
        }
    }

    /**
     * Saves both shipping and billing address.
     */
    private fun saveAddresses(shippingAddress: CheckoutAddress, billingAddress: CheckoutAddress? = null) {
        showLoading()

        checkoutRepository.updateShippingAddress(
            shippingAddress,
            {
                // Billing is written only after the shipping update succeeds, and it falls back to
                // the shipping address when none is passed.
                checkoutRepository.updateBillingAddress(billingAddress ?: shippingAddress)
                onUpdateAddressSuccess()
            },
            this::onError
        )
    }
}
