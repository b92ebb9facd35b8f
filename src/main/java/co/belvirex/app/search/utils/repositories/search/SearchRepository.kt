/*
 * Holds paged product search results in shared state and publishes them through LiveData for
 * loading and products. searchProducts compares the query with the stored one. A different query
 * resets everything through clearSearch, and the same query fetches the page after the stored
 * cursor. Once the last page has arrived, further calls return null. Each page is appended to the
 * accumulated list, which is both posted and passed to the caller.
 */
package co.belvirex.app.search.utils.repositories.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.search.utils.datasources.search.ShopifySearchDataSource
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.Storefront

interface SearchRepositoryInterface {
    fun isLoadingLiveData(): LiveData<Boolean>
    fun getProductsLiveData(): LiveData<List<Storefront.Product>?>
    fun clearSearch()
    fun searchProducts(query: String, attemptToUseAutoComplete: Boolean, success: (List<Storefront.Product>) -> Unit, failure: (Throwable) -> Unit): CancellableRequest?
    fun getDataSource(): Any?
}

/**
 * Search results: a new query starts from the first page, the same query again appends the next
 * page until the last one.
 */
object SearchRepository : SearchRepositoryInterface {

    private val loading = MutableLiveData(false)
    private val products = MutableLiveData<List<Storefront.Product>?>()
    private var items: List<Storefront.Product> = emptyList()
    private var query: String? = null
    /**
     * Starts true, so the first call for a query always fetches.
     */
    private var hasNextPage = true

    override fun isLoadingLiveData(): LiveData<Boolean> = loading

    override fun getProductsLiveData(): LiveData<List<Storefront.Product>?> = products

    override fun getDataSource(): Any = ShopifySearchDataSource

    override fun clearSearch() {
        query = null
        items = emptyList()
        hasNextPage = true
        ShopifySearchDataSource.setCursor(null)
        loading.postValue(false)
        // Posts null, which differs from the empty list that a search with no hits posts.
        products.postValue(null)
    }

    override fun searchProducts(query: String, attemptToUseAutoComplete: Boolean, success: (List<Storefront.Product>) -> Unit, failure: (Throwable) -> Unit): CancellableRequest? {
        if (query != this.query) {
            clearSearch()
            this.query = query
        } else if (!hasNextPage) {
            return null
        }
        loading.postValue(true)
        val call = ShopifySearchDataSource.searchProducts(query, attemptToUseAutoComplete, { page ->
            hasNextPage = page.hasNextPage
            // A page without an end cursor keeps the previous cursor.
            page.endCursor?.let { ShopifySearchDataSource.setCursor(it) }
            // Example: pages of 4 and then 3 products post lists of 4 and then 7.
            items = items + page.items
            loading.postValue(false)
            products.postValue(items)
            success(items)
        }, { error ->
            loading.postValue(false)
            failure(error)
        })
        return CancellableGraphCallAdapter(call)
    }
}
