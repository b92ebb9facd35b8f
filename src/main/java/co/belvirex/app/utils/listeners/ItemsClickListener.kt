/*
 * Tap callbacks for list items; every method defaults to doing nothing, so implementers override
 * only those they use.
 */
package co.belvirex.app.utils.listeners

import com.shopify.buy3.Storefront

interface ItemsClickListener {
    fun onProductClicked(product: Storefront.Product, collectionId: String?, isFromPlusSizeCollection: Boolean) {}
    fun onCollectionClicked(collection: Storefront.Collection) {}
    fun onSearchClicked(hint: String?) {}
    fun closeCart() {}
}
