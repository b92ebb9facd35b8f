/*
 * Reads a Storefront.Collection from the launching intent, puts its title in the toolbar and lists
 * its products in a vertical RecyclerView, with a spinner of five sort options. Each load asks
 * ShopifyClient's graph client for up to 250 of the collection's products, sorted by a given key
 * and direction. The callback replaces the list's adapter with a fresh ProductsAdapter over the
 * returned page. Picking a sort records its index in SortAdapter and reloads. Each row shows a
 * title and a price, and its button opens a QuickAddDialogFragment for that product and
 * collection.
 */
package co.belvirex.app.collection.modules.collection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R as BaseR
import co.belvirex.app.collection.R
import co.belvirex.app.collection.models.sort.BaseSortOption
import co.belvirex.app.collection.models.sort.ShopifySortOption
import co.belvirex.app.collection.modules.quickadd.QuickAddDialogFragment
import co.belvirex.app.collection.utils.adapters.SortAdapter
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.shopify.firstAvailableVariant
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle
import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.ProductCollectionSortKeys
import com.shopify.buy3.Storefront.ProductCollectionSortKeys.*
import kotlinx.android.synthetic.main.item_collection_product.view.*

/** The products of the collection in extra "collection", in the picked sort order; each can be quick-added. */
class CollectionActivity : BaseToolbarActivity() {

    // Set from the intent in onCreate before any load, then used again by every reload and every
    // quick-add.
    private lateinit var collection: Storefront.Collection
    private lateinit var recyclerView: RecyclerView
    private lateinit var sortAdapter: SortAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        // The cast throws if the extra is missing or holds another type.
        collection = intent.getSerializableExtra("collection") as Storefront.Collection
        setupToolbar(findViewById(R.id.toolbar))
        title = collection.getFilteredTitle()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Price appears twice, once ascending and once reversed; Newest is CREATED reversed, so
        // the latest products come first.
        val sortOptions = listOf(
            ShopifySortOption(getString(BaseR.string.sort_best_selling), BEST_SELLING),
            ShopifySortOption(getString(BaseR.string.sort_price_low_high), PRICE),
            ShopifySortOption(getString(BaseR.string.sort_price_high_low), PRICE, true),
            ShopifySortOption(getString(BaseR.string.sort_newest), CREATED, true),
            ShopifySortOption(getString(BaseR.string.sort_title), TITLE)
        )
        sortAdapter = SortAdapter(this, ::onSortSelected, sortOptions)
        findViewById<Spinner>(R.id.sortBySpinner).adapter = sortAdapter
        // The first load uses COLLECTION_DEFAULT, which is not one of the spinner's options.
        loadProducts(COLLECTION_DEFAULT, false)
    }

    private fun onSortSelected(index: Int, sort: BaseSortOption) {
        sortAdapter.selectedIndex = index
        (sort as ShopifySortOption).let { loadProducts(it.sortKey, it.isReverse) }
    }

    // Each answer builds a new adapter from the returned page, so the list shows only that page's
    // items.
    private fun loadProducts(sortKey: ProductCollectionSortKeys, reverse: Boolean) {
        ShopifyClient.graphClient.collectionProducts(collection.id, sortKey, reverse, 250, null, { page ->
            recyclerView.adapter = ProductsAdapter(page.items)
        }, null)
    }

    private inner class ProductsAdapter(private val products: List<Storefront.Product>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(BaseR.layout.item_collection_product)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            with(holder.itemView) {
                collectionProductTitle.text = product.title
                // The price comes from firstAvailableVariant, which can be null; the nullable
                // price is passed to getAsCurrency as it is.
                collectionProductPrice.text = product.firstAvailableVariant?.price.getAsCurrency()
                collectionQuickAddButton.setSafeOnClickListener {
                    // The adapter is an inner class, so it can reach the activity's
                    // supportFragmentManager.
                    QuickAddDialogFragment.newInstance(product, collection).show(supportFragmentManager, "quickAdd")
                }
            }
        }
    }
}
