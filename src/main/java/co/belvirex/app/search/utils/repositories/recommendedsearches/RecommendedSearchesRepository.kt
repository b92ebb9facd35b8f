/*
 * Feeds one LiveData of recommended search terms from two sources: the configured trending list,
 * or the distinct titles of up to five products whose titles match a query. Both fetches first
 * cancel the request held from the last popular fetch before the list changes.
 */
package co.belvirex.app.search.utils.repositories.recommendedsearches

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import com.shopify.buy3.QueryGraphCall

interface RecommendedSearchesRepositoryInterface {
    fun getRecommendedSearchesLiveData(): LiveData<List<String>>
    fun isEnabled(): Boolean
    fun fetchTrendingSearches()
    fun fetchPopularSearches(query: String)
}

/**
 * Trending searches come from the settings; popular searches for a query are the titles of the
 * products it finds.
 */
object RecommendedSearchesRepository : RecommendedSearchesRepositoryInterface {

    private const val POPULAR_SEARCHES_LIMIT = 5

    private val recommendations = MutableLiveData<List<String>>()
    private var request: QueryGraphCall? = null

    private val settings get() = BelvirexConfiguration.app?.settings?.searchRecommendations

    override fun getRecommendedSearchesLiveData(): LiveData<List<String>> = recommendations

    override fun isEnabled(): Boolean = settings?.enabled == true

    override fun fetchTrendingSearches() {
        request?.cancel()
        // postValue allows this to run off the main thread; a missing settings block posts an
        // empty list.
        recommendations.postValue(settings?.trending.orEmpty())
    }

    override fun fetchPopularSearches(query: String) {
        request?.cancel()
        // No failure callback is passed, so on an error nothing is posted and the previous list
        // stays.
        request = ShopifyClient.graphClient.searchProducts("title:$query", POPULAR_SEARCHES_LIMIT, null, { page ->
            recommendations.postValue(page.items.map { it.title }.distinct())
        }, null)
    }
}
