package co.belvirex.app.cart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.cart.modules.cart.CartActivity
import co.belvirex.app.checkout.modules.checkout.CheckoutActivity
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.settings.CheckoutOption
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Instant

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A bag line for a catalog variant (stubs/catalog.json). */
fun bagItem(product: Int, variant: Int) = CartItem(
    Storefront.Product(Storefront.ID("gid://shopify/Product/$product"), "Shirt $product", "shirt"),
    Storefront.ProductVariant(Storefront.ID("gid://shopify/ProductVariant/$variant"), "S", BigDecimal("49.00"))
)

fun fillBag() {
    CartRepository.clear()
    StoreLocatorRepository.selectedStore = null
    CartRepository.addProduct(bagItem(1, 101))
    CartRepository.addProduct(bagItem(2, 201))
}

@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    @Before
    fun setUp() = fillBag()

    private fun start() = Robolectric.buildActivity(CartActivity::class.java).setup().get().also { idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun pick(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
        idle()
    }

    @Test
    fun bagShowsCountSubtotalAndStoreWording() {
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.copy(shopifyStore = "sample-store-a")
        val cart = start()
        assertEquals("2 items", cart.text(R.id.cartCount))
        assertEquals("Subtotal: $98.00", cart.text(R.id.subtotalText))
        assertEquals("My Cart", cart.text(R.id.cartTitle))
        assertEquals("Add to Cart", cart.title)
    }

    @Test
    fun discountCodeShowsStoreErrorThenApplies() {
        val cart = start()
        val field = cart.findViewById<EditText>(R.id.discountField)
        field.setText("NOPE")
        cart.findViewById<TextView>(R.id.applyDiscountButton).performClick()
        idle()
        assertEquals("Discount code NOPE is not valid", field.error.toString())
        field.setText("WELCOME10")
        cart.findViewById<TextView>(R.id.applyDiscountButton).performClick()
        idle()
        assertTrue(cart.text(R.id.discountText).startsWith("WELCOME10 (-$9.80)"))
    }

    @Test
    fun shipToStoreThenSignInThenCheckout() {
        val cart = start()
        cart.findViewById<TextView>(R.id.checkoutButton).performClick()
        idle()
        pick(1) // ship to store
        pick(0) // first store of the settings
        assertEquals("Belvirex SoHo", StoreLocatorRepository.selectedStore?.name)
        pick(1) // pay with card
        val signIn = shadowOf(cart).nextStartedActivityForResult.intent
        assertEquals("co.belvirex.app.account.modules.userauthentication.UserAuthenticationActivity", signIn.component?.className)
        assertEquals(PaymentType.CREDIT_CARD, signIn.getSerializableExtra("paymentType"))

        UserRepository.userToken = UserToken("token", Instant.now().plusSeconds(600).toString())
        shadowOf(cart).receiveResult(signIn, Activity.RESULT_OK, Intent(signIn))
        idle()
        val checkout = shadowOf(cart).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, checkout.component?.className)
        assertEquals(PaymentType.CREDIT_CARD, checkout.getSerializableExtra("paymentType"))
    }

    @Test
    fun oneCheckoutOptionGoesStraightOn() {
        val app = BelvirexConfiguration.app!!
        val settings = app.settings!!.copy(
            checkoutOptions = listOf(CheckoutOption(PaymentType.WEB_CHECKOUT)),
            signInRequired = false,
            themeOptions = app.settings!!.themeOptions!!.copy(isStoreLocatorEnabled = false)
        )
        BelvirexConfiguration.app = app.copy(settings = settings)
        val cart = start()
        cart.findViewById<TextView>(R.id.checkoutButton).performClick()
        idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(PaymentType.WEB_CHECKOUT, shadowOf(cart).nextStartedActivity.getSerializableExtra("paymentType"))
    }

    @Test
    fun storeChecks() {
        val app = BelvirexConfiguration.app!!
        assertEquals(R.string.my_bag, ShopifyStoreRepository.getMyCartRes())
        assertTrue(ShopifyStoreRepository.checkStore("sample-store-a", "belvirex-demo"))
        assertFalse(ShopifyStoreRepository.checkStore("sample-store-a"))
        BelvirexConfiguration.app = null
        assertFalse(ShopifyStoreRepository.checkStore("sample-store-a"))
        assertEquals(R.string.add_to_bag, ShopifyStoreRepository.getAddToCartRes())
        assertEquals("Add order notes", ShopifyStoreRepository.getAddCheckoutNotesMessage())
        BelvirexConfiguration.app = app.copy(settings = app.settings!!.copy(themeOptions = app.settings!!.themeOptions!!.copy(checkoutNotesMessage = "Gift note?")))
        assertEquals("Gift note?", ShopifyStoreRepository.getAddCheckoutNotesMessage())
    }
}
