package co.belvirex.app.utils.dataSources.shopify

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.pokos.UserException
import com.shopify.buy3.GraphClient
import com.shopify.buy3.GraphError

/**
 * The storefront client for the configured store.
 */
object ShopifyClient {
    /**
     * Built on first use, so the configuration must be loaded before then.
     */
    val graphClient: GraphClient by lazy {
        val app = BelvirexConfiguration.app
        // A store named "shop" gives the host "shop.myshopify.com".
        GraphClient("${app?.shopifyStore}.myshopify.com", app?.shopifyApiKey.orEmpty())
    }

    /** The store's errors are meant for the user: they go on as UserException. */
    fun userError(failure: (Exception) -> Unit): (GraphError) -> Unit = { failure(UserException(it.message)) }
}
