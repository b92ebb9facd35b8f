package co.belvirex.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.backend.BackendStub
import com.shopify.buy3.Storefront
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

/* Helpers the test classes share. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Moves the clock on first: what waits for it runs too. */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get().also { idle() }

/** Taps a second later than the last tap, past the buttons' double-tap guard. */
fun Activity.click(id: Int) {
    idleFor(1)
    findViewById<View>(id).performClick()
    idle()
}

/** The texts shown in the view tree, empty ones left out. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

fun Activity.shows(text: String) = text in texts(window.decorView)

/** Idles until the condition holds: the backend answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(300) {
        idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

fun startBackend() {
    BelvirexConfiguration.backendUrl = "http://127.0.0.1:${BackendStub.start()}/"
}

/** Signs Ava in with subscriptions on: the app identifies her at the backend and keeps the token it answers. */
fun signInAtTheBackend() {
    val app = BelvirexConfiguration.app!!
    BelvirexConfiguration.app = app.copy(settings = app.settings!!.copy(rechargeEnabled = true))
    startBackend()
    UserRepository.authenticateUser("ava@belvirex.example", "linen-2026", {}, { throw it })
    waitFor { BelvirexUserRepository.authToken != null }
}

fun emptyBag() {
    CartRepository.clear()
    StoreLocatorRepository.selectedStore = null
}

/** Two catalog variants (stubs/catalog.json) at $49.00 each; no store chosen. */
fun fillBag() {
    emptyBag()
    listOf(1 to 101, 2 to 201).forEach { (product, variant) ->
        CartRepository.addProduct(CartItem(
            Storefront.Product(Storefront.ID("gid://shopify/Product/$product"), "Shirt $product", "shirt"),
            Storefront.ProductVariant(Storefront.ID("gid://shopify/ProductVariant/$variant"), "S", BigDecimal("49.00"))
        ))
    }
}

fun createCheckout() {
    fillBag()
    CheckoutRepository.checkout({}, { throw it })
    idle()
}
