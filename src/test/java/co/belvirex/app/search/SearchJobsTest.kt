/*
 * Drives the search screen through Robolectric: typing queries and paging the results, returning a
 * scanned barcode as an activity result, and opening a result to add it to the bag. The start()
 * helper builds a fully set-up SearchActivity and records its controller, so close() can tear it
 * down after each test. The search extension sets the bar's text and then idles, so the adapter's
 * products are read only after the answer has landed. The bag test clears CartRepository before
 * and after, so its cart assertion sees only the line added here.
 */
package co.belvirex.app.search

import android.app.Activity
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.*
import co.belvirex.app.productdetails.modules.productdetails.ProductDetailsActivity
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity
import co.belvirex.app.search.modules.search.SearchActivity
import co.belvirex.app.search.utils.adapters.ProductSearchAdapter
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import co.belvirex.app.productdetails.R as PR

class SearchJobsTest : RobolectricTestBase() {

    /**
     * Controllers of the screens built by start(), in creation order.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Screens left open would share the search repository with the next test, and unrun posts would block it. */
    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
        idleFor(1)
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible before it
     * is returned.
     */
    private fun start() = Robolectric.buildActivity(SearchActivity::class.java).setup().also { screens += it }.get()

    private fun SearchActivity.search(text: String) {
        findViewById<SearchBar>(R.id.searchBar).text = text
        idleFor(1)
    }

    private val SearchActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Casts the adapter, so these helpers fail if the list is backed by anything other than
     * ProductSearchAdapter.
     */
    private val SearchActivity.products get() = (list.adapter as ProductSearchAdapter).products

    @Test
    fun searchPagesHighlightsAndShowsEmptyStateAndTrending() {
        val activity = start()
        val recommendations = activity.findViewById<ViewGroup>(R.id.searchRecommendationsView)
        assertEquals(View.VISIBLE, recommendations.visibility)
        assertEquals("linen", (recommendations.getChildAt(1) as TextView).text.toString())

        // six shirts: scrolling to the last row of the first page loads the second
        activity.search("shirt")
        // The first page holds 4 of the six matches; position 3 is its last row, and the second
        // page adds the other 2, giving 6.
        assertEquals(4, activity.products.size)
        activity.list.scrollToPosition(3)
        idleFor(1)
        assertEquals(6, activity.products.size)
        val title = activity.products[0].title
        // single() requires exactly one bold span. It covers "Shirt" although the query was
        // lowercase, so the highlight keeps the title's own casing.
        val bold = title.getSpans(0, title.length, StyleSpan::class.java).single()
        assertEquals("Shirt", title.substring(title.getSpanStart(bold), title.getSpanEnd(bold)))

        activity.search("zzz")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.searchEmptyStateView).visibility)
    }

    @Test
    fun scannedBarcodeFindsItsProduct() {
        val activity = start()
        activity.findViewById<View>(R.id.barcodeScannerLayout).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val scanner = start(BarcodeScannerActivity::class.java, request.intent)
        scanner.barcodeResult(BarcodeResult(Result("4001330002", null, null, BarcodeFormat.EAN_13), null))
        scanner.assertFinishedOk()

        // Hands the scanner's result intent back for the same request, as if the scanner had
        // returned.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        idleFor(1)
        assertEquals(listOf("Silk Shirt"), activity.products.map { it.product.title })
    }

    @Test
    fun productFromSearchGoesToTheBagAndTheCart() {
        useStore("example-store-a")
        CartRepository.clear()
        val activity = start()
        activity.search("linen")
        activity.list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult

        val details = start(ProductDetailsActivity::class.java, request.intent)
        idleFor(1)
        assertEquals("Linen Shirt - Navy", details.textOf(PR.id.productTitle))
        assertEquals("$49.00", details.textOf(PR.id.itemCurrentPrice))
        val colours = details.findViewById<Spinner>(PR.id.productColorsSpinner)
        // Navy is the shown variant although Sand comes first, so the opened variant need not be
        // the first colour.
        assertEquals(listOf("Linen Shirt - Sand", "Linen Shirt - Navy"), (0 until colours.count).map { colours.getItemAtPosition(it) })

        details.findViewById<View>(PR.id.addToBagButton).performClick()
        details.assertFinishedOk()
        assertEquals(listOf("S / Navy"), CartRepository.getProducts()!!.map { it.variant.title })

        // A null data intent with RESULT_OK is enough to make the search screen open the cart
        // screen, which is checked by class name.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("co.belvirex.app.cart.modules.cart.CartActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        CartRepository.clear()
    }
}
