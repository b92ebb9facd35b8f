package co.belvirex.app.address.modules.subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.belvirex.app.address.modules.subscription.base.BaseSubscriptionAddressActivity

class SubscriptionAddressActivity : BaseSubscriptionAddressActivity() {

    /** The base asks for the abstract view model type; this one is created for it. */
    override fun getDefaultViewModelProviderFactory() = object : ViewModelProvider.Factory {
        // Every requested class gets this view model, so the cast only holds for types it extends.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = SubscriptionAddressViewModel() as T
    }
}
