/*
 * Tests the collection screen's sorting and its quick-add dialog. open() fetches the first page of
 * collections through the Shopify client, picks one by title and launches CollectionActivity with
 * it. rows() and titles() read only the RecyclerView's laid-out children. The tall screen
 * qualifier therefore has to fit every product. The cart is cleared after each test because quick
 * add fills it.
 */
package co.belvirex.app.collection

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R as BaseR
import co.belvirex.app.*
import co.belvirex.app.collection.modules.collection.CollectionActivity
import co.belvirex.app.collection.modules.quickadd.QuickAddDialogFragment
import co.belvirex.app.collection.utils.adapters.SortAdapter
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A RecyclerView only has children for rows that are laid out, so a shorter screen would drop rows
 * from titles().
 */
@Config(qualifiers = "w411dp-h1200dp")
class CollectionTest : RobolectricTestBase() {

    @After
    fun tearDown() = CartRepository.clear()

    private fun open(title: String): CollectionActivity {
        var collection: Storefront.Collection? = null
        // Only the first 10 collections are fetched, and first{} throws if the title is not among
        // them.
        ShopifyClient.graphClient.collections(10, null, { page -> collection = page.items.first { it.title == title } }, null)
        // The callback must have run before start, or the activity would get a null collection.
        idle()
        return start(CollectionActivity::class.java, Intent().putExtra("collection", collection))
    }

    private fun rows(activity: CollectionActivity): List<View> =
        activity.findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun titles(activity: CollectionActivity) =
        rows(activity).map { it.findViewById<TextView>(BaseR.id.collectionProductTitle).text.toString() }

    /** Taps the row's quick add: the dialog it opens. */
    private fun quickAdd(activity: CollectionActivity, row: View): QuickAddDialogFragment {
        row.findViewById<View>(BaseR.id.collectionQuickAddButton).performClick()
        idle()
        // The cast throws if no fragment was added under the tag "quickAdd".
        return activity.supportFragmentManager.findFragmentByTag("quickAdd") as QuickAddDialogFragment
    }

    @Test
    fun collectionIsReSortedByThePickedOption() {
        val activity = open("Shirts")
        assertEquals(
            listOf("Denim Shirt", "Linen Shirt - Sand", "Linen Shirt - Navy", "Oxford Shirt", "Silk Shirt", "Camp Shirt"),
            titles(activity)
        )
        // The drop-down row is built in a throwaway parent and clicked directly, without opening
        // the Spinner's popup.
        val adapter = activity.findViewById<Spinner>(R.id.sortBySpinner).adapter as SortAdapter
        val parent = FrameLayout(activity)
        adapter.getDropDownView(2, null, parent)!!.performClick() // Price: high to low
        idle()

        // After the re-sort "Camp Shirt" is still last, while the other five change order.
        assertEquals(
            listOf("Silk Shirt", "Denim Shirt", "Oxford Shirt", "Linen Shirt - Navy", "Linen Shirt - Sand", "Camp Shirt"),
            titles(activity)
        )
        // Each call builds a fresh drop-down view, so the marker reflects the adapter's current
        // selection. Only the picked index should be VISIBLE.
        val marker = { index: Int -> adapter.getDropDownView(index, null, parent)!!.findViewById<View>(R.id.selectedMarker).visibility }
        assertEquals(View.VISIBLE, marker(2))
        assertEquals(View.GONE, marker(0))
    }

    @Test
    fun quickAddInPlusSizeCollectionPicksPlusSizeVariantAndFillsTheBag() {
        val activity = open("Plus Size Dresses")
        val rows = rows(activity)
        var dialog = quickAdd(activity, rows[0]) // Wrap Dress: its first plus size for sale
        assertEquals("Add to Bag", dialog.doneButton.text.toString())
        val variants = dialog.requireView().findViewById<RadioGroup>(BaseR.id.quickOpenVariants)
        // A radio label reads "variant · extra"; split keeps only the variant part before the
        // separator.
        assertEquals("1X / Red", variants.findViewById<RadioButton>(variants.checkedRadioButtonId).text.split(" · ")[0])
        dialog.doneButton.performClick()
        idle()
        // Tapping done removes the dialog, so the next quickAdd finds a new one.
        assertNull(activity.supportFragmentManager.findFragmentByTag("quickAdd"))

        dialog = quickAdd(activity, rows[1]) // Maxi Dress, another variant picked by hand
        // The fourth variant is picked by hand, which gives 3X / Green below.
        dialog.requireView().findViewById<RadioGroup>(BaseR.id.quickOpenVariants).getChildAt(3).performClick()
        dialog.doneButton.performClick()
        idle()

        // The bag keeps the order in which items were added.
        assertEquals(
            listOf("Wrap Dress 1X / Red", "Maxi Dress 3X / Green"),
            CartRepository.getProducts()!!.map { "${it.product.title} ${it.variant.title}" }
        )
    }
}
