/*
 * Builds a vertical list of tappable search terms under a title whose text depends on the
 * recommendation type. The listener set through init receives the term of any tapped row.
 * setRecommendations can run again and again because it rebuilds the rows each time.
 */
package co.belvirex.app.search.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.belvirex.app.search.R
import co.belvirex.app.search.utils.enums.SearchRecommendationType
import co.belvirex.app.search.utils.listeners.SearchRecommendationListener
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setVisible
import kotlinx.android.synthetic.main.view_search_recommendations.view.*

/** A title and the trending or popular searches below it; a tap hands the term to the listener. */
class SearchRecommendationsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: SearchRecommendationListener? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_search_recommendations, this)
    }

    fun init(listener: SearchRecommendationListener) {
        this.listener = listener
    }

    fun setupType(type: SearchRecommendationType) {
        titleTextView.setText(
            if (type == SearchRecommendationType.TRENDING) co.belvirex.app.R.string.trending_searches
            else co.belvirex.app.R.string.popular_searches
        )
    }

    fun setRecommendations(recommendations: List<String>) {
        // Keeps the first child and removes every row after it, so rows from an earlier call do
        // not pile up; with one child the count is 0 and nothing is removed.
        removeViews(1, childCount - 1)
        // An empty list hides the title too, and no rows are added.
        titleTextView.setVisible(recommendations.isNotEmpty())
        recommendations.forEach { term ->
            val item = inflate(R.layout.item_search_recommendation) as TextView
            item.text = term
            item.setOnClickListener { listener?.onSearchRecommendationClicked(term) }
            addView(item)
        }
    }
}
