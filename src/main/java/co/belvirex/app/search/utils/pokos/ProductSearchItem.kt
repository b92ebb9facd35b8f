package co.belvirex.app.search.utils.pokos

import android.text.Spanned
import com.shopify.buy3.Storefront

/** A search result: the product and its title with the query highlighted. */
data class ProductSearchItem(val product: Storefront.Product, val title: Spanned)
