/*
 * Drives a product search screen. Typed text, keyboard submit, barcode scans and paging all end in
 * searchProducts, which cancels any pending request and starts a new one through the repository.
 * Results do not arrive through the request callback. Instead, productsLiveData observes the
 * repository's products LiveData and wraps each product with a title in which matches of the
 * current query are bolded. Loading state and recommendation lists are the repository's own
 * LiveData objects, exposed directly. The barcode flag, scanned code and last autocomplete flag
 * are shared state that loadMore reads to continue the same kind of search.
 */
package co.belvirex.app.search.modules.search

import android.text.Spanned

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSource
import co.belvirex.app.search.utils.datasources.barcodeScanner.BarcodeScannerDataSourceInterface
import co.belvirex.app.search.utils.datasources.search.ShopifySearchDataSource
import co.belvirex.app.search.utils.enums.SearchRecommendationType
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.search.utils.repositories.recommendedsearches.RecommendedSearchesRepository
import co.belvirex.app.search.utils.repositories.recommendedsearches.RecommendedSearchesRepositoryInterface
import co.belvirex.app.search.utils.repositories.search.SearchRepository
import co.belvirex.app.search.utils.repositories.search.SearchRepositoryInterface
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.extensions.fromHtml

import com.shopify.buy3.Storefront

import okhttp3.internal.http2.StreamResetException

class SearchViewModel: ViewModel {

    private val searchRepository: SearchRepositoryInterface
    private val logger: LogInterface
    private val recommendedSearchesRepository : RecommendedSearchesRepositoryInterface

    @JvmOverloads constructor(
        searchRepository: SearchRepositoryInterface = SearchRepository,
        logger: LogInterface = Logger,
        recommendedSearchesRepository : RecommendedSearchesRepositoryInterface = RecommendedSearchesRepository,
        barcodeScannerDataSource: BarcodeScannerDataSourceInterface = BarcodeScannerDataSource,
    ) {
        this.searchRepository = searchRepository
        this.logger = logger
        this.recommendedSearchesRepository = recommendedSearchesRepository
        // With no primary constructor, the property initializers below run before this body. That
        // is why productsLiveData and the MutableLiveData fields already exist when the setup
        // calls use them.
        progressLiveData = searchRepository.isLoadingLiveData()
        searchRecommendationsLiveData = recommendedSearchesRepository.getRecommendedSearchesLiveData()

        setupLiveData()
        setupSearchRecommendations()
        showBarcodeScannerLiveData.postValue(barcodeScannerDataSource.isEnabled())
        // clearSearch is called here at creation and again in onCleared, so the repository is
        // reset at both ends of this view model's life.
        searchRepository.clearSearch()
    }

    override fun onCleared() {
        searchRepository.clearSearch()
        super.onCleared()
    }

    private var isSearchingBarcode = false
    private var searchRequest: CancellableRequest? = null

    val productsLiveData: MediatorLiveData<List<ProductSearchItem>?> = MediatorLiveData()
    val progressLiveData: LiveData<Boolean>
    val showBarcodeScannerLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showSearchRecommendationsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val searchRecommendationsTypeLiveData : MutableLiveData<SearchRecommendationType> = MutableLiveData()
    val searchRecommendationsLiveData : LiveData<List<String>>

    private var scannedBarcode: String = ""
    private var currentSearchQuery: String = ""

    // flag to handle loading more products with the correct filter
    private var attemptToUseAutoComplete: Boolean = true

    fun onSearchTextChanged(productQuery: String) {
        currentSearchQuery = productQuery
        isSearchingBarcode = false
        // Each keystroke refreshes the recommendations and runs an autocomplete search. The
        // keyboard button later repeats the stored query with autocomplete off.
        setRecommendedSearchType(productQuery)
        searchProducts(productQuery, true)
    }

    fun onSearchCleared() {
        searchRequest?.cancel()
        searchRepository.clearSearch()
        // The recommendation type drops back to trending, but currentSearchQuery keeps its last
        // value until the next text change.
        setRecommendedSearchType("")
    }

    fun onKeyboardSearchButtonClicked() {
        isSearchingBarcode = false
        searchProducts(currentSearchQuery, false)
    }

    fun loadMore(productQuery: String) {
        // In barcode mode the caller's query is ignored and the scanned code is paged instead. The
        // stored autocomplete flag makes later pages use the same mode as the first one.
        val query = if (isSearchingBarcode) scannedBarcode else productQuery
        searchProducts(query, attemptToUseAutoComplete)
    }

    fun barcodeCaptured(scannedCode: String) {
        isSearchingBarcode = true
        scannedBarcode = scannedCode
        searchProducts(scannedCode, false)
    }

    private fun setupLiveData() {
        // A null product list from the repository is passed on as null rather than as an empty
        // list.
        productsLiveData.addSource(searchRepository.getProductsLiveData()) { products ->
            val items = products?.let { productsToProductSearchItems(it) }
            productsLiveData.postValue(items)
        }
    }

    private fun setupSearchRecommendations() {
        // Recommendations start as trending only when the repository reports them enabled.
        // onSearchTextChanged still requests them on every change either way.
        if (recommendedSearchesRepository.isEnabled()) {
            showSearchRecommendationsLiveData.postValue(true)
            setRecommendedSearchType("")
        }
    }

    private fun setRecommendedSearchType(
        productQuery: String
    ) {
        // A whitespace-only query counts as blank, so "  " fetches trending searches. "shoe"
        // fetches popular searches for "shoe".
        if (productQuery.isBlank()) {
            searchRecommendationsTypeLiveData.postValue(SearchRecommendationType.TRENDING)
            recommendedSearchesRepository.fetchTrendingSearches()
        } else {
            searchRecommendationsTypeLiveData.postValue(SearchRecommendationType.POPULAR)
            recommendedSearchesRepository.fetchPopularSearches(productQuery)
        }
    }

    private fun searchProducts(
        productQuery: String,
        attemptToUseAutoComplete: Boolean
    ) {
        this.attemptToUseAutoComplete = attemptToUseAutoComplete
        // Cancelling first means only the newest request stays active, so rapid typing does not
        // leave several searches running at once.
        searchRequest?.cancel()
        searchRequest = searchRepository.searchProducts(
            productQuery,
            attemptToUseAutoComplete,
            { _ -> },
            { error -> onError("SearchProducts", error) }
        )
    }

    private fun onError(
        tag: String? = null,
        error: Throwable? = null,
        message: String? = null
    ) {
        // Errors of this type are dropped without logging. Any other error is logged only when a
        // tag is given, and an explicit message takes precedence over the error's localized
        // message.
        if (error is StreamResetException) return
        tag?.let {
            logger.logError(
                it,
                message = message ?: error?.localizedMessage,
                error = error
            )
        }
    }

    private fun productsToProductSearchItems(
        products: List<Storefront.Product>
    ): List<ProductSearchItem> {
        // the query is matched literally, not as a pattern
        val highlightRegex = Regex(Regex.escape(currentSearchQuery), RegexOption.IGNORE_CASE)
        return products.map { product ->
            ProductSearchItem(product, highlightSearchQuery(product.title, highlightRegex))
        }
    }

    private fun highlightSearchQuery(
        productTitle: String,
        searchQueryRegex: Regex
    ): Spanned {
        // The replacement keeps the title's own casing. For the query "cap", the title "Red Cap"
        // becomes "Red <strong>Cap</strong>" before fromHtml turns it into styled text.
        val modifiedTitle = if (currentSearchQuery.isNotBlank()) {
            searchQueryRegex.replace(productTitle) { "<strong>${it.value}</strong>" }
        } else {
            productTitle
        }
        return fromHtml(modifiedTitle)
    }

    /**
     * This only has an effect when the repository's data source is a ShopifySearchDataSource.
     * Otherwise the safe cast yields null and the call does nothing.
     */
    fun updateCursor(cursor: String){
        (searchRepository.getDataSource() as? ShopifySearchDataSource)?.setCursor(cursor)
    }
}
