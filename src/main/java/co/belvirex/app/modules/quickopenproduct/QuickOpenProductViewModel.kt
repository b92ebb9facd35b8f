/*
 * Keeps the dialog's product in LiveData for the fragment to observe. The chosen variant and the
 * optional collection are plain fields. A single-event stream tells the fragment to dismiss.
 */
package co.belvirex.app.modules.quickopenproduct

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import com.shopify.buy3.Storefront

/** The product of a quick-open dialog and its selected variant; [updateCartEvent] closes the dialog. */
open class QuickOpenProductViewModel : ViewModel() {

    var collection: Storefront.Collection? = null
    val productLiveData = MutableLiveData<Storefront.Product>()
    var selectedVariant: Storefront.ProductVariant? = null
        /**
         * The setter is private, so only this class's updateSelectedVariant writes the field;
         * overrides can extend that method.
         */
        private set
    val cartRepository: CartRepositoryInterface = CartRepository
    val updateCartEvent = SingleLiveEvent<Unit>()

    fun setupProduct(product: Storefront.Product) {
        productLiveData.value = product
    }

    open fun updateSelectedVariant(product: Storefront.Product, variant: Storefront.ProductVariant?) {
        selectedVariant = variant
    }
}
