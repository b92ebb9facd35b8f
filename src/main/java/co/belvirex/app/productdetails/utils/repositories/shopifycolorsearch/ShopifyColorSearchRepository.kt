/*
 * Looks up other colour versions of a Shopify product by searching the store for products whose
 * title matches a key taken from the product's own title. searchColorsByProductTitle decides
 * through isResearchableTitle whether a search is made at all, builds the title key with
 * getProductTitle, and hands the query to ShopifyColorSearchDataSource. The results are narrowed
 * with filterProductColors against that key and the style code before they reach the success
 * callback.
 */
package co.belvirex.app.productdetails.utils.repositories.shopifycolorsearch

import co.belvirex.app.productdetails.utils.dataSources.searchbycolor.ShopifyColorSearchDataSource
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.equalsToAtLeastOne
import co.belvirex.app.utils.extensions.getFirstItemFromSplittedString
import co.belvirex.app.utils.extensions.getTextAfterDash
import co.belvirex.app.utils.extensions.shopify.filterProductColors
import co.belvirex.app.utils.extensions.shopify.titleHasMoreThanOneWord
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository

import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyColorSearchRepository : ShopifyColorSearchRepositoryInterface {

    /**
     * Maximum number of products asked for in each colour search.
     */
    private const val defaultProductLimit = 20

    override fun isEnabled(): Boolean {
        // The safe call yields null when no app configuration is loaded, and that null is what
        // gets compared with the listed store names.
        return BelvirexConfiguration.app?.shopifyStore.equalsToAtLeastOne(
            "example-store-a",
            "example-store-b",
            "example-store-c",
            "example-store-d"
        )
    }

    /**
     * Returns the running query so the caller can manage it, or null when no search is made; in
     * that case success still fires, with an empty list.
     */
    override fun searchColorsByProductTitle(product: Storefront.Product, styleCode: String, success: (List<Storefront.Product>) -> Unit, error: ((ex: Throwable) -> Unit)?): QueryGraphCall? {
        if (isResearchableTitle(product)) {
            val productTitle = getProductTitle(product)
            val query = "title:${productTitle}"
            return ShopifyColorSearchDataSource.searchColors(query, defaultProductLimit, { products ->
                val filteredProducts = products.filterProductColors(productTitle, styleCode)
                // Fall back to the original product when no color variants were found
                if (filteredProducts.isEmpty()) {
                    // The callback always gets at least the product itself once a search has run.
                    success.invoke(listOf(product))
                } else {
                    success.invoke(filteredProducts)
                }
            }, error)
        } else {
            success.invoke(emptyList())
            return null
        }
    }

    private fun isResearchableTitle(product: Storefront.Product): Boolean {
        // Because && binds tighter than ||, the FIGS and Journelle stores pass regardless of word
        // count or isEnabled; other stores need both.
        return product.titleHasMoreThanOneWord() && isEnabled() || ShopifyStoreRepository.isFIGS() || ShopifyStoreRepository.isJournelle()
    }

    private fun getProductTitle(product: Storefront.Product): String {
        return when {
            ShopifyStoreRepository.isFIGS() -> product.title.getTextAfterDash()
            ShopifyStoreRepository.isJournelle() -> product.title
            else -> product.title.getFirstItemFromSplittedString() ?: ""
        }
    }

}
