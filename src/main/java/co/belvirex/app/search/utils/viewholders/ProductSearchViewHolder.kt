/*
 * Binds one search result row from a ProductSearchItem: the highlighted title, the product's
 * minPrice formatted as currency, its first image loaded through the supplied Glide manager, and a
 * tap handler that passes the product to the click listener.
 */
package co.belvirex.app.search.utils.viewholders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.search.R
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager
import kotlinx.android.synthetic.main.item_product_search.view.*

class ProductSearchViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup,
    private val itemsClickListener: ItemsClickListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_product_search)) {

    fun setProductSearchItem(item: ProductSearchItem?) {
        // A null item leaves the row as it was, including any values bound earlier.
        item ?: return
        itemView.itemNameTextView.text = item.title
        itemView.itemPriceTextView.text = item.product.minPrice.getAsCurrency()
        itemView.productImageImageView.setUrlWithOwner(glideManager, item.product.images.firstOrNull()?.originalSrc)
        itemView.setSafeOnClickListener { itemsClickListener.onProductClicked(item.product, null, false) }
    }
}
