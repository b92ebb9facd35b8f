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

/**
 * The SDK's GraphClient is built through its builder with an Android Context and exposes generic
 * query calls. This stub takes the domain and token directly and offers one typed method per query
 * instead.
 */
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
        // An unknown collection fails here through GraphError, whereas the Storefront API answers
        // a missing node with null data rather than an error.
        val collection = Catalog.collections.find { it.id == collectionId }
            ?: throw GraphError("Collection not found: $collectionId")
        val products = collection.productIds.mapNotNull { id -> Catalog.products.find { it.id.toString() == id } }
        // Sort keys not handled below, such as the collection default, manual or relevance, keep
        // the catalog's product order here instead of the ordering Shopify applies for them.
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
        // A missing product also fails here instead of coming back as null.
        Catalog.products.find { it.id == id } ?: throw GraphError("Product not found: $id")
    }

    /**
     * Shopify's product query syntax, reduced to what the app asks: "title:" and "barcode:" terms;
     * other words match the title, tags or type. Every term must match, ignoring case.
     */
    private fun matches(product: Storefront.Product, query: String): Boolean =
        query.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { term ->
            val field = term.substringBefore(':', "").lowercase()
            val value = term.substringAfter(':').lowercase()
            when (field) {
                "title" -> product.title.lowercase().contains(value)
                "barcode" -> product.variants.any { it.barcode?.lowercase() == value }
                else -> (listOf(product.title, product.productType) + product.tags)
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

/** The catalog data file, read once from the classpath. */
internal object Catalog {
    val data: JsonObject by lazy {
        val stream = Catalog::class.java.getResourceAsStream("/catalog.json") ?: error("catalog.json missing")
        stream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }

    /** A product and its variants, one per colour and size, numbered in that order. */
    private class ProductData(
        val id: Int, val title: String, val productType: String, val tags: List<String>, val createdAt: String,
        val bestSelling: Int, val price: String, val colors: List<String>, val sizes: List<String>, val barcode: String,
        val soldOut: List<Int>?
    )

    private class CollectionData(val id: String, val title: String, val handle: String, val image: String?, val products: List<String>)

    private val productData: List<ProductData> by lazy { section("products") }

    val products: List<Storefront.Product> by lazy {
        productData.map { p ->
            val variants = p.colors.flatMap { color -> p.sizes.map { size -> color to size } }.mapIndexed { index, (color, size) ->
                val number = "%02d".format(index + 1)
                Storefront.ProductVariant(
                    Storefront.ID("gid://shopify/ProductVariant/${p.id}$number"), "$size / $color", BigDecimal(p.price),
                    sku = "P${p.id}-${color.take(3).uppercase()}-$size", barcode = p.barcode + number,
                    availableForSale = p.soldOut.orEmpty().none { it == index + 1 },
                    selectedOptions = listOf(Storefront.SelectedOption("Size", size), Storefront.SelectedOption("Color", color))
                )
            }
            Storefront.Product(
                Storefront.ID("gid://shopify/Product/${p.id}"), p.title, p.title.lowercase().replace(' ', '-'),
                productType = p.productType, tags = p.tags, createdAt = p.createdAt,
                images = listOf(Storefront.Image("https://cdn.belvirex.example/products/p${p.id}.jpg")), variants = variants
            )
        }
    }

    val collections: List<Storefront.Collection> by lazy {
        section<CollectionData>("collections").map {
            Storefront.Collection(Storefront.ID(it.id), it.title, it.handle, it.image?.let { src -> Storefront.Image(src) }, it.products)
        }
    }

    fun bestSellingRank(product: Storefront.Product): Int =
        productData.find { "gid://shopify/Product/${it.id}" == product.id.toString() }?.bestSelling ?: Int.MAX_VALUE

    inline fun <reified T> section(name: String): List<T> =
        Gson().fromJson(data.get(name), object : TypeToken<List<T>>() {}.type) ?: emptyList()
}
