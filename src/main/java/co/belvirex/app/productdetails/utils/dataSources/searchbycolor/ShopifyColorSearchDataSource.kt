/*
 * Runs a storefront product search for color lookups with no cursor, and hands the success
 * callback only the products of the returned page.
 */
package co.belvirex.app.productdetails.utils.dataSources.searchbycolor

import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyColorSearchDataSource {

    fun searchColors(
        query: String,
        limit: Int,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?
    ): QueryGraphCall? = ShopifyClient.graphClient.searchProducts(query, limit, null, { success(it.items) }, error)
}
