/*
 * Drives the product search screen, where SearchViewModel holds the state and this activity only
 * renders it. Text changes and clears from the search bar go to the view model, whose LiveData
 * streams for products, progress, scanner visibility and recommendations are bound to views in
 * registerObservers. The barcode scanner and product details are opened for a result and matched
 * in onActivityResult by request code: a scanned code goes back to the view model, and an OK
 * return from product details opens the cart. Reaching the bottom of the list asks the view model
 * for more results for the current search text.
 */
package co.belvirex.app.search.modules.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import co.belvirex.app.search.R
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity
import co.belvirex.app.search.utils.adapters.ProductSearchAdapter
import co.belvirex.app.search.utils.listeners.SearchRecommendationListener
import co.belvirex.app.search.utils.pokos.ProductSearchItem
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseToolbarActivity(), ItemsClickListener, ScrollBottomListener, SearchRecommendationListener {

    // Created on first access through ViewModelProvider, so it lives for the activity's ViewModel
    // scope rather than a single instance of the view.
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    private var adapter: ProductSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before setupView runs, because setupView attaches it to the recycler view.
        adapter = ProductSearchAdapter(Glide.with(this), this, this)
        setContentView(R.layout.activity_search)
        setupView()
        // Observers are registered after setupView, so the adapter and the recommendations view
        // are set up before any values are bound to them.
        registerObservers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results from either child screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Matches the request code used in startBarcodeScanner; a result without a
            // "scannedCode" extra is dropped.
            1056 -> {
                data?.getStringExtra("scannedCode")?.let {
                    viewModel.barcodeCaptured(it)
                }
            }
            // Matches the request code used in onProductClicked, so an OK return from product
            // details goes straight to the cart.
            42 -> {
                startCart()
            }
        }
    }

    override fun onHomeClicked() {
        supportFinishAfterTransition()
    }

    private fun registerObservers() {
        setupObserver(viewModel.productsLiveData to ::setupProductsData)
        setupObserver(viewModel.progressLiveData to ::onProgressChange)
        setupObserver(viewModel.showBarcodeScannerLiveData to ::showBarcodeScanner)
        searchRecommendationsView.let { view ->
            setupObserver(viewModel.showSearchRecommendationsLiveData to view::setVisible)
            setupObserver(viewModel.searchRecommendationsTypeLiveData to view::setupType)
            setupObserver(viewModel.searchRecommendationsLiveData to view::setRecommendations)
        }
    }

    private fun setupView() {
        setupToolbar(toolbar)
        hideToolbarTitle()
        recyclerView.adapter = adapter
        barcodeScannerLayout.setSafeOnClickListener { startBarcodeScanner() }
        searchRecommendationsView.init(this)
        searchEmptyStateView.gone()
        setupEditText()
    }

    private fun setupEditText() {
        // May be null when the launching intent carries no hint.
        val hint = intent.getStringExtra("hint")
        searchBar.setup(
            hint = hint,
            searchTextChangeHandler = viewModel::onSearchTextChanged,
            clearHandler = viewModel::onSearchCleared
        )
    }

    private fun startCart() {
        startActivity(AddressableActivities.CART_ACTIVITY.getIntentFor(packageName))
    }

    private fun startBarcodeScanner() {
        startActivityForResult(
            Intent(this, BarcodeScannerActivity::class.java),
            1056
        )
        overridePendingTransition(co.belvirex.app.R.anim.fade_in, co.belvirex.app.R.anim.fade_out)
    }

    private fun onProgressChange(show: Boolean) {
        progressIndicator.setVisible(show)
    }

    private fun setupProductsData(products: List<ProductSearchItem>) {
        if (products.isNotEmpty()) {
            searchEmptyStateView.gone()
            recyclerView.visible()
            // Cached item views are dropped before the new list is set, so rows are not reused
            // from the previous results.
            recyclerView.recycledViewPool.clear()
            adapter?.products = products
        } else {
            // An empty list hides the results and shows the empty state instead.
            recyclerView.gone()
            searchEmptyStateView.visible()
        }
    }

    private fun showBarcodeScanner(show: Boolean?) {
        // A null value is treated as hidden.
        barcodeScannerLayout.setVisible(show?: false)
    }

    override fun onProductClicked(product: Storefront.Product, collectionId: String?, isFromPlusSizeCollection: Boolean) {
        hideKeyboard()
        val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName)
        intent.putExtra("product", product)
        intent.putExtra("collection_id", collectionId)
        // Started for a result with code 42, which onActivityResult turns into opening the cart.
        startActivityForResult(
            intent, 42
        )
    }

    override fun onBottomReached() {
        // Passes the current text of the search bar, so the next page is loaded for whatever is
        // typed now.
        viewModel.loadMore(searchBar.text)
    }

    override fun onSearchRecommendationClicked(recommendation: String) {
        // Only fills the search bar with the chosen recommendation.
        searchBar.text = recommendation
    }
}
