/*
 * Shows a dashboard block as a title above a horizontal list. On each bind it asks ShopifyClient's
 * graph client for up to 250 collections. It keeps those whose id string matches one of the
 * block's ids, then sets a new ItemsAdapter. Each item is drawn with the block's image fill and
 * overlay settings, and a tap passes the collection to the ItemsClickListener.
 */
package co.belvirex.app.main.dashboard.viewholders.collectionsCarousel

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.main.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

/** A row of the block's collections, in the block's order, fetched from the storefront. */
class DashboardCollectionsCarouselViewHolder(
    private val itemsClickListener: ItemsClickListener,
    private val glideManager: RequestManager,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_collections_carousel) {

    /**
     * Built once per holder; each bind replaces only the adapter.
     */
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onBlockChange(block: SettingsBlock) {
        itemView.findViewById<TextView>(R.id.title).text = block.title
        ShopifyClient.graphClient.collections(250, null, { page ->
            val collections = block.collections.mapNotNull { id -> page.items.find { it.id.toString() == id } }
            recyclerView.adapter = ItemsAdapter(collections, block)
        }, null)
    }

    private inner class ItemsAdapter(
        private val collections: List<Storefront.Collection>,
        private val block: SettingsBlock
    ) : RecyclerView.Adapter<DashboardCollectionsCarouselItemViewHolder>() {

        override fun getItemCount() = collections.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DashboardCollectionsCarouselItemViewHolder(glideManager, parent)

        override fun onBindViewHolder(holder: DashboardCollectionsCarouselItemViewHolder, position: Int) {
            val collection = collections[position]
            holder.setupView(collection, block.imageFill, block.showOverlay)
            holder.itemView.setOnClickListener { itemsClickListener.onCollectionClicked(collection) }
        }
    }
}
