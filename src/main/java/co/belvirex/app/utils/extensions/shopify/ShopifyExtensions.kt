package co.belvirex.app.utils.extensions.shopify

import com.shopify.buy3.Storefront

/**
 * Values are uppercased before this check, so "2x" matches too.
 */
private val plusSizes = setOf("0X", "1X", "2X", "3X", "4X", "5X")

/**
 * The title without the "[...]" markers a store uses to tag its collections.
 */
fun Storefront.Collection.getFilteredTitle(): String? = title.replace(Regex("\\[[^]]*]"), "").trim()

/**
 * The handle must hold "plus" in lower case, while the title matches in any case.
 */
fun Storefront.Collection.isPlusSize(): Boolean = handle.contains("plus") || title.contains("plus", ignoreCase = true)

val Storefront.Product.firstAvailableVariant: Storefront.ProductVariant?
    get() = variants.firstOrNull { it.availableForSale }

val Storefront.Product.firstAvailablePlusSizeVariant: Storefront.ProductVariant?
    get() = variants.firstOrNull { variant ->
        variant.availableForSale && variant.selectedOptions.any { it.name == "Size" && it.value.uppercase() in plusSizes }
    }

/**
 * The other colours of a product: those whose title holds the searched title and whose SKU, when
 * a style code is given, starts with it.
 */
fun List<Storefront.Product>.filterProductColors(productTitle: String, styleCode: String): List<Storefront.Product> =
    filter { product ->
        product.title.contains(productTitle, ignoreCase = true) &&
            (styleCode.isBlank() || product.variants.any { it.sku?.startsWith(styleCode, ignoreCase = true) == true })
    }

/**
 * "  Linen  Shirt " gives two words and "Shirt" gives one. An empty title also gives one, since
 * splitting "" yields [""].
 */
fun Storefront.Product.titleHasMoreThanOneWord(): Boolean = title.trim().split(Regex("\\s+")).size > 1
