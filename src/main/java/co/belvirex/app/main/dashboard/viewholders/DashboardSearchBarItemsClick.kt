package co.belvirex.app.main.dashboard.viewholders

import android.view.View
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.utils.listeners.ItemsClickListener

/** A tap on the dashboard's search bar opens the search with the bar's placeholder. */
class DashboardSearchBarItemsClick(
    private val itemsClickListener: ItemsClickListener
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The cast throws unless this listener is set on a SearchBar; its hint becomes the search
        // placeholder.
        itemsClickListener.onSearchClicked((view as SearchBar).hint)
    }
}
