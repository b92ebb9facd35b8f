/*
 * Contract for an enabled check and a product search driven by a product and a style code; results
 * come back by callback, and the call may be null.
 */
package co.belvirex.app.productdetails.utils.repositories.shopifycolorsearch

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

interface ShopifyColorSearchRepositoryInterface {
    fun isEnabled(): Boolean
    fun searchColorsByProductTitle(
        product: Storefront.Product,
        styleCode: String,
        success: (List<Storefront.Product>) -> Unit,
        error: ((ex: Throwable) -> Unit)?
    ): QueryGraphCall?
}
