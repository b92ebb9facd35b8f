/*
 * Shows search results in a RecyclerView. Each row is bound from a ProductSearchItem, and the
 * bottom listener fires whenever the last row is bound, which the screen can use to request the
 * next page.
 */
package co.belvirex.app.search.utils.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.search.utils.viewholders.ProductSearchViewHolder
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.RequestManager

class ProductSearchAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val scrollBottomListener: ScrollBottomListener
) : RecyclerView.Adapter<ProductSearchViewHolder>() {

    var products: List<ProductSearchItem> = emptyList()
        set(value) {
            field = value
            // Any assignment redraws the whole list, with no diffing between the old and new
            // items.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSearchViewHolder {
        return ProductSearchViewHolder(glideManager, parent, itemsClickListener)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductSearchViewHolder, position: Int) {
        holder.setProductSearchItem(products.getOrNull(position))
        // This fires each time the last row is bound, including when it is rebound after scrolling
        // back. Listeners must tolerate repeated calls.
        if (position == products.lastIndex) {
            scrollBottomListener.onBottomReached()
        }
    }

}
