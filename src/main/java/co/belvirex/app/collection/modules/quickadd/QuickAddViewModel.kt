/*
 * Holds the quick-add state on top of the shared product view model. The button label resource
 * comes from the store repository at construction. init stores the collection, picks a starting
 * variant and sets up the product. onAddToBagClicked adds the product with the selected variant to
 * the cart and fires the cart update event.
 */
package co.belvirex.app.collection.modules.quickadd

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.modules.quickopenproduct.QuickOpenProductViewModel
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.shopify.firstAvailablePlusSizeVariant
import co.belvirex.app.utils.extensions.shopify.firstAvailableVariant
import co.belvirex.app.utils.extensions.shopify.isPlusSize
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface

import com.shopify.buy3.Storefront

class QuickAddViewModel(
    shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository
) : QuickOpenProductViewModel() {

    val addToBagButtonTextLiveData = MutableLiveData<Int>()

    init {
        // The label is set once here, so it is ready before init runs.
        addToBagButtonTextLiveData.value = shopifyStoreRepository.getAddToCartRes()
    }

    fun init(product: Storefront.Product, collection: Storefront.Collection?) {
        this.collection = collection
        // A null collection gives null from the safe call, and orFalse turns that into false, so
        // the plain first available variant is used.
        val variant: Storefront.ProductVariant? = if (collection?.isPlusSize().orFalse()) {
            // In a plus-size collection with no plus-size variant left, the first available
            // variant of any size is used.
            product.firstAvailablePlusSizeVariant ?: product.firstAvailableVariant
        } else {
            product.firstAvailableVariant
        }

        setupProduct(product)
        updateSelectedVariant(product, variant)
    }

    fun onAddToBagClicked() {
        // If the product or the selected variant is null, nothing is added and no event fires.
        safeLet(productLiveData.value, selectedVariant) { product, variant ->
            cartRepository.addProduct(CartItem(product, variant))
            updateCartEvent.call()
        }
    }
}
