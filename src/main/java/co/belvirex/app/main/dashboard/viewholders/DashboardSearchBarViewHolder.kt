/*
 * Configures the dashboard search bar from a settings block each time the block changes, and
 * routes item clicks through a wrapper around the given listener.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.view.ViewGroup
import co.belvirex.app.main.R
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.utils.listeners.ItemsClickListener
import kotlinx.android.synthetic.main.item_dashboard_search_bar.view.*

class DashboardSearchBarViewHolder(
    private val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) :
    BlockViewHolder(parent, R.layout.item_dashboard_search_bar) {

    override fun onBlockChange(block: SettingsBlock) {
        val searchBar = itemView.searchBar as SearchBar
        // Setup is skipped when the placeholder is null, but the barcode scanner visibility is
        // still applied.
        block.placeholder?.let {
            searchBar.setup(it, DashboardSearchBarItemsClick(itemsClickListener))
        }
        searchBar.showBarcode(block.showBarcodeScanner)
    }
}
