/*
 * Tests the main screen on a wide qualifier. It checks that the settings-driven blocks appear,
 * that the search bar and a collection tile each start the expected activity, and that logging out
 * needs confirmation. User state is nulled field by field and then cleared after each test, so the
 * signed-in state from the log-out test does not remain.
 */
package co.belvirex.app.main

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.*
import co.belvirex.app.main.main.MainActivity
import co.belvirex.app.search.utils.customviews.SearchBar
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w720dp-h1280dp")
class DashboardTest : RobolectricTestBase() {

    @After
    fun tearDown() {
        UserRepository.userToken = null
        UserRepository.userEmail = null
        UserRepository.clear()
    }

    @Test
    fun dashboardShowsBlocksFromSettingsAndOpensSearchAndCollection() {
        val activity = start(MainActivity::class.java)
        val searchBar = activity.findViewById<SearchBar>(R.id.searchBar)
        assertTrue(searchBar.findViewById<View>(co.belvirex.app.search.R.id.barcodeImageView).isShown)
        // Each block contributes its heading, then each collection contributes its title followed
        // by "Shop", in settings order.
        assertEquals(
            listOf("Shop by collection", "New Arrivals", "Shop", "Plus Size Dresses", "Shop", "Shirts", "Shop"),
            texts(activity.findViewById(R.id.recyclerView))
        )

        searchBar.performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals("co.belvirex.app.search.modules.search.SearchActivity", search.component?.className)
        // The search screen receives its placeholder hint as an extra.
        assertEquals("Search shirts, dresses...", search.getStringExtra("hint"))

        val blocks = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The second block holds its own RecyclerView, and its second tile is the Plus Size
        // Dresses collection. That collection is passed whole as a Serializable extra.
        blocks.getChildAt(1).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        val collection = shadowOf(activity).nextStartedActivity
        assertEquals("co.belvirex.app.collection.modules.collection.CollectionActivity", collection.component?.className)
        assertEquals("Plus Size Dresses", (collection.getSerializableExtra("collection") as Storefront.Collection).title)
    }

    @Test
    fun logOutCancelledKeepsCustomerAndConfirmedSignsOut() {
        signIn()
        val activity = start(MainActivity::class.java)
        val button = activity.findViewById<View>(R.id.logoutButton)
        assertTrue(button.isShown)

        button.performClick()
        // Cancelling keeps the customer signed in and the button shown.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(UserRepository.isUserLoggedIn)
        assertTrue(button.isShown)

        activity.click(R.id.logoutButton)
        // Confirming clears the email and user and hides the same button view in place.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(UserRepository.isUserLoggedIn)
        assertNull(UserRepository.userEmail)
        assertNull(UserRepository.user)
        assertFalse(button.isShown)
    }
}
