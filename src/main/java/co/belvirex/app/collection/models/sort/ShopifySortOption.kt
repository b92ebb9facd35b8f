/*
 * Sort option that also carries a Storefront collection sort key and a reverse flag, which
 * defaults to false.
 */
package co.belvirex.app.collection.models.sort

import com.shopify.buy3.Storefront

class ShopifySortOption(
        sortName: String,
        val sortKey: Storefront.ProductCollectionSortKeys,
        val isReverse: Boolean = false
): BaseSortOption(sortName)
