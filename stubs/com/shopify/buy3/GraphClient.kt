// Stand-in for com.shopify.buy3.GraphClient: a small in-memory storefront over stubs/catalog.json.
// Every answer is computed from the call and the catalog, and is delivered on the main looper, so
// a call cancelled before then never answers.
package com.shopify.buy3

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

class GraphClient(val shopDomain: String, val accessToken: String) {

    fun searchProducts(
        query: String, first: Int, after: String?,
        success: (Storefront.Page<Storefront.Product>) -> Unit, failure: ((GraphError) -> Unit)?
    ): QueryGraphCall = answer(success, failure) {
        page(Catalog.products.filter { matches(it, query) }, first, after)
    }

    fun collections(
        first: Int, after: String?,
        success: (Storefront.Page<Storefront.Collection>) -> Unit, failure: ((GraphError) -> Unit)?
    ): QueryGraphCall = answer(success, failure) { page(Catalog.collections, first, after) }

    fun collectionProducts(
        collectionId: Storefront.ID, sortKey: Storefront.ProductCollectionSortKeys, reverse: Boolean,
        first: Int, after: String?,
        success: (Storefront.Page<Storefront.Product>) -> Unit, failure: ((GraphError) -> Unit)?
    ): QueryGraphCall = answer(success, failure) {
        val collection = Catalog.collections.find { it.id == collectionId }
            ?: throw GraphError("Collection not found: $collectionId")
        val products = collection.productIds.mapNotNull { id -> Catalog.products.find { it.id.toString() == id } }
        val sorted = when (sortKey) {
            Storefront.ProductCollectionSortKeys.TITLE -> products.sortedBy { it.title.lowercase() }
            Storefront.ProductCollectionSortKeys.PRICE -> products.sortedBy { it.minPrice }
            Storefront.ProductCollectionSortKeys.CREATED -> products.sortedBy { it.createdAt }
            Storefront.ProductCollectionSortKeys.ID -> products.sortedBy { it.id.toString() }
            Storefront.ProductCollectionSortKeys.BEST_SELLING -> products.sortedBy { Catalog.bestSellingRank(it) }
            else -> products
        }
        page(if (reverse) sorted.reversed() else sorted, first, after)
    }

    fun product(
        id: Storefront.ID, success: (Storefront.Product) -> Unit, failure: ((GraphError) -> Unit)?
    ): QueryGraphCall = answer(success, failure) {
        Catalog.products.find { it.id == id } ?: throw GraphError("Product not found: $id")
    }

    /**
     * Shopify's product query syntax, reduced to what the catalog holds: "field:value" terms match
     * title, barcode, sku, tag, product_type or vendor; other words match the title, tags, type or
     * vendor. Every term must match, ignoring case.
     */
    private fun matches(product: Storefront.Product, query: String): Boolean =
        query.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { term ->
            val field = term.substringBefore(':', "").lowercase()
            val value = term.substringAfter(':').lowercase()
            when (field) {
                "title" -> product.title.lowercase().contains(value)
                "barcode" -> product.variants.any { it.barcode?.lowercase() == value }
                "sku" -> product.variants.any { it.sku?.lowercase() == value }
                "tag" -> product.tags.any { it.lowercase() == value }
                "product_type" -> product.productType.lowercase() == value
                "vendor" -> product.vendor.lowercase() == value
                else -> (listOf(product.title, product.productType, product.vendor) + product.tags)
                    .any { it.lowercase().contains(value) }
            }
        }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /** Cursors are the position after the last item given, as the SDK's opaque strings. */
        fun <T> page(items: List<T>, first: Int, after: String?): Storefront.Page<T> {
            val start = after?.removePrefix("cursor:")?.toIntOrNull() ?: 0
            val end = minOf(items.size, start + first)
            return Storefront.Page(items.subList(minOf(start, end), end), if (end < items.size) "cursor:$end" else null)
        }

        fun <T> answer(success: (T) -> Unit, failure: ((GraphError) -> Unit)?, work: () -> T): QueryGraphCall {
            val call = object : QueryGraphCall {
                override var isCanceled = false
                override fun cancel() {
                    isCanceled = true
                }
            }
            mainHandler.post {
                if (call.isCanceled) return@post
                val result = try {
                    work()
                } catch (error: GraphError) {
                    failure?.invoke(error)
                    return@post
                }
                success(result)
            }
            return call
        }
    }
}

/** The catalog data file, read once from the classpath. Other parts of the stand-in read their own sections of [data]. */
internal object Catalog {
    val data: JsonObject by lazy {
        val stream = Catalog::class.java.getResourceAsStream("/catalog.json") ?: error("catalog.json missing")
        stream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }

    private class VariantData(
        val id: String, val title: String, val price: String, val compareAtPrice: String?, val sku: String?,
        val barcode: String?, val available: Boolean = true, val options: Map<String, String>?
    )

    private class ProductData(
        val id: String, val title: String, val handle: String, val description: String?, val productType: String?,
        val vendor: String?, val tags: List<String>?, val createdAt: String?, val bestSelling: Int?,
        val images: List<String>?, val variants: List<VariantData>
    )

    private class CollectionData(val id: String, val title: String, val handle: String, val image: String?, val products: List<String>)

    private val productData: List<ProductData> by lazy { section("products") }

    val products: List<Storefront.Product> by lazy {
        productData.map { p ->
            Storefront.Product(
                Storefront.ID(p.id), p.title, p.handle, p.description.orEmpty(), p.productType.orEmpty(),
                p.vendor.orEmpty(), p.tags.orEmpty(), p.createdAt.orEmpty(),
                p.images.orEmpty().map { Storefront.Image(it) },
                p.variants.map { v ->
                    Storefront.ProductVariant(
                        Storefront.ID(v.id), v.title, BigDecimal(v.price), v.compareAtPrice?.let { BigDecimal(it) },
                        v.sku, v.barcode, v.available,
                        v.options.orEmpty().map { (name, value) -> Storefront.SelectedOption(name, value) }
                    )
                }
            )
        }
    }

    val collections: List<Storefront.Collection> by lazy {
        section<CollectionData>("collections").map {
            Storefront.Collection(Storefront.ID(it.id), it.title, it.handle, "", it.image?.let { src -> Storefront.Image(src) }, it.products)
        }
    }

    fun bestSellingRank(product: Storefront.Product): Int =
        productData.find { it.id == product.id.toString() }?.bestSelling ?: Int.MAX_VALUE

    inline fun <reified T> section(name: String): List<T> =
        Gson().fromJson(data.get(name), object : TypeToken<List<T>>() {}.type) ?: emptyList()
}
