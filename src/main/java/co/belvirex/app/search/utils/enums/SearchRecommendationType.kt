/*
 * Chooses which title a recommendations view shows above its terms.
 */
package co.belvirex.app.search.utils.enums

enum class SearchRecommendationType {
    TRENDING,
    POPULAR
}
