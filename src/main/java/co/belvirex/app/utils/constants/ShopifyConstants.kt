/*
 * Holds a fixed list of two store names.
 */
package co.belvirex.app.utils.constants

object ShopifyConstants {
    val YOUR_SUPER_SHOPIFY_STORES = listOf("sample-store-l", "sample-store-m")
}
