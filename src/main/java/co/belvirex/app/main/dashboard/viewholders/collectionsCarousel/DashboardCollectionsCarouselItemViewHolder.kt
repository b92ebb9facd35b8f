/*
 * Binds one collection to a carousel card. It sets how the image fills, loads the collection's
 * original image through the supplied Glide request manager and shows the filtered title. It then
 * shows or hides the overlay, title and action button together.
 */
package co.belvirex.app.main.dashboard.viewholders.collectionsCarousel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.main.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.item_dashboard_collections_carousel_item.view.*

class DashboardCollectionsCarouselItemViewHolder (
    private val glideManager: RequestManager,
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_dashboard_collections_carousel_item)) {

    fun setupView(collection: Storefront.Collection, imageFill: Boolean? = null, showOverlay: Boolean) {
        itemView.itemImage.setImageScale(imageFill)
        itemView.itemImage.setUrlWithOwner(
            glideManager,
            collection.image?.originalSrc
        )
        itemView.collectionTitle.text = collection.getFilteredTitle()

        // The ids are reassigned on every bind, so the group always controls exactly these three
        // views and a single visibility call covers all of them.
        itemView.hideableGroup.referencedIds = intArrayOf(
            R.id.viewOverlay,
            R.id.collectionTitle,
            R.id.btnCollectionAction
        )
        itemView.hideableGroup.setVisible(showOverlay)
    }
}
