/*
 * Callback for a tapped search recommendation, receiving the tapped term.
 */
package co.belvirex.app.search.utils.listeners

interface SearchRecommendationListener {
    fun onSearchRecommendationClicked(recommendation: String)
}
