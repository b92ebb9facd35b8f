/*
 * Builds the dashboard list from the settings blocks, keeping only the types named in TYPES. Each
 * kept block's position in TYPES becomes its view type. View type 0 gets a search bar holder and
 * any other type gets a collections carousel holder. Binding hands the block to the holder's
 * onBlockChange.
 */
package co.belvirex.app.main.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardSearchBarViewHolder
import co.belvirex.app.main.dashboard.viewholders.collectionsCarousel.DashboardCollectionsCarouselViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager

/** One holder per block; blocks of a type not listed here are left out. */
class DashboardAdapter(
    blocks: List<SettingsBlock>,
    private val itemsClickListener: ItemsClickListener,
    private val glideManager: RequestManager
) : RecyclerView.Adapter<BlockViewHolder>() {

    private val blocks = blocks.filter { it.type in TYPES }

    override fun getItemCount() = blocks.size

    /**
     * The blocks were already filtered, so indexOf never returns -1: "search_bar" gives 0 and
     * "collections_carousel" gives 1.
     */
    override fun getItemViewType(position: Int) = TYPES.indexOf(blocks[position].type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder =
        if (viewType == 0) DashboardSearchBarViewHolder(itemsClickListener, parent)
        else DashboardCollectionsCarouselViewHolder(itemsClickListener, glideManager, parent)

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) = holder.onBlockChange(blocks[position])

    private companion object {
        // Order matters here, because a type's index in this list is its view type.
        val TYPES = listOf("search_bar", "collections_carousel")
    }
}
