package co.belvirex.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.backend.BackendStub
import com.shopify.buy3.Storefront
import org.junit.Assert.*
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Duration

/* Helpers the test classes share. */

/** The test classes run under Robolectric (@RunWith is inherited). */
@RunWith(RobolectricTestRunner::class)
abstract class RobolectricTestBase {
    /** Material's snackbar queue is static: one left over from an earlier test would hold back every later one. */
    @Before
    fun resetSnackbarQueue() {
        // The static manager is cleared by reflection before each test.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Runs what is queued on the main looper now, without moving the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Moves the clock on first: what waits for it runs too. */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * setup takes the activity through create, start and resume. idle then runs what they posted.
 */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get().also { idle() }

/** Taps a second later than the last tap, past the buttons' double-tap guard. */
fun Activity.click(id: Int) {
    // Moves the clock one second first.
    idleFor(1)
    findViewById<View>(id).performClick()
    idle()
}

/** The shown views of the tree, its root first. */
fun View.shownViews(): List<View> = when {
    // isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole.
    !isShown -> emptyList()
    this is ViewGroup -> listOf(this) + (0 until childCount).flatMap { getChildAt(it).shownViews() }
    else -> listOf(this)
}

/** The texts shown in the view tree, empty ones left out. */
fun texts(view: View) = view.shownViews().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

/**
 * Matches a whole text exactly, not a part of one.
 */
fun Activity.shows(text: String) = text in texts(window.decorView)

fun Activity.assertFinishedOk() {
    assertTrue(isFinishing)
    // Needs both that finish was called and that the result was RESULT_OK.
    assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * which is a DialogInterface button constant. The latest dialog must be an androidx AlertDialog,
 * or the cast throws.
 */
fun tapDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    idle()
}

fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

/** Idles until the condition holds: the backend answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    // Up to 300 rounds of 100 ms looper time: 30 s on the clock, a few seconds real.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a queued snackbar needs the clock
        if (condition()) return
        // The real sleep gives the backend's threads time to answer.
        Thread.sleep(10)
    }
    fail("timed out")
}

fun startBackend() {
    // The stub's port, with a trailing "/" because request paths are appended to it.
    BelvirexConfiguration.backendUrl = "http://127.0.0.1:${BackendStub.start()}/"
}

fun useStore(shopifyStore: String) {
    // The app must already be loaded; `!!` throws otherwise.
    BelvirexConfiguration.app = BelvirexConfiguration.app!!.copy(shopifyStore = shopifyStore)
}

fun subscriptionsOn() {
    val app = BelvirexConfiguration.app!!
    BelvirexConfiguration.app = app.copy(settings = app.settings!!.copy(rechargeEnabled = true))
}

/** Signs Ava in (stubs/catalog.json): her token, email and customer are kept. */
fun signIn() {
    // The failure is rethrown, so a failed sign-in fails the test.
    UserRepository.authenticateUser("ava@belvirex.example", "linen-2026", {}, { throw it })
    idle()
}

/** Signs Ava in with subscriptions on: the app identifies her at the backend and keeps the token it answers. */
fun signInAtTheBackend() {
    // Subscriptions and the backend must be on before signIn, as identifying happens then.
    subscriptionsOn()
    startBackend()
    signIn()
    waitFor { BelvirexUserRepository.authToken != null }
}

fun emptyBag() {
    CartRepository.clear()
    // The chosen store is cleared as well as the bag.
    StoreLocatorRepository.selectedStore = null
}

/** Two catalog variants (stubs/catalog.json) at $49.00 each; no store chosen. */
fun fillBag() {
    emptyBag()
    // Product 1 with variant 101 and product 2 with 201: two separate lines.
    listOf(1 to 101, 2 to 201).forEach { (product, variant) ->
        CartRepository.addProduct(CartItem(
            Storefront.Product(Storefront.ID("gid://shopify/Product/$product"), "Shirt $product", "shirt"),
            Storefront.ProductVariant(Storefront.ID("gid://shopify/ProductVariant/$variant"), "S", BigDecimal("49.00"))
        ))
    }
}

/** Empties the bag and forgets the checkout's card and addresses. */
fun resetCheckout() {
    emptyBag()
    // updateCreditCard posts its value; the idle below delivers it.
    CheckoutRepository.updateCreditCard(null)
    // Set directly, so they are cleared before the next line runs.
    CheckoutRepository.shippingAddressLiveData.value = null
    CheckoutRepository.billingAddressLiveData.value = null
    idle()
}

fun createCheckout() {
    fillBag()
    // A failure is thrown so the test fails. idle delivers the store's answer.
    CheckoutRepository.checkout({}, { throw it })
    idle()
}
