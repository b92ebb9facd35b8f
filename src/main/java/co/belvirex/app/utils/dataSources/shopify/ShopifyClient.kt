package co.belvirex.app.utils.dataSources.shopify

import co.belvirex.app.utils.BelvirexConfiguration
import com.shopify.buy3.GraphClient

/**
 * The storefront client for the configured store.
 */
object ShopifyClient {
    val graphClient: GraphClient by lazy {
        val app = BelvirexConfiguration.app
        GraphClient("${app?.shopifyStore}.myshopify.com", app?.shopifyApiKey.orEmpty())
    }
}
