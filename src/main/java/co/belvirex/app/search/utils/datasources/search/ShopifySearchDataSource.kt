package co.belvirex.app.search.utils.datasources.search

import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

/**
 * Product search in the storefront, one page at a time after the cursor. Typing searches titles;
 * otherwise a code of digits is a barcode and other text searches the whole product.
 */
object ShopifySearchDataSource {

    const val PAGE_SIZE = 4

    /**
     * Shared by all searches. SearchRepository resets it to null for a new query.
     */
    private var cursor: String? = null

    fun setCursor(cursor: String?) {
        this.cursor = cursor
    }

    fun searchProducts(
        query: String,
        attemptToUseAutoComplete: Boolean,
        success: (Storefront.Page<Storefront.Product>) -> Unit,
        failure: (Throwable) -> Unit
    ): QueryGraphCall {
        val searchQuery = when {
            // Each word must match the title: "  blue  scrub " becomes "title:blue title:scrub".
            attemptToUseAutoComplete -> query.trim().split(Regex("\\s+")).joinToString(" ") { "title:$it" }
            // Only a non-blank run of digits counts: "0123" becomes "barcode:0123", while "12a"
            // stays as typed.
            query.isNotBlank() && query.all { it.isDigit() } -> "barcode:$query"
            else -> query
        }
        return ShopifyClient.graphClient.searchProducts(searchQuery, PAGE_SIZE, cursor, success, failure)
    }
}
