/*
 * Tests the cart screen on a bag that setUp fills before each test and tearDown empties. It covers
 * the count and subtotal wording, discount codes, and checkout through the option dialogs to
 * sign-in and CheckoutActivity. Choices are made with pick(), which taps a row in the latest
 * AlertDialog's list. The checkout test depends on those dialogs appearing in a fixed order:
 * shipping method, store, payment.
 */
package co.belvirex.app.cart

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.*
import co.belvirex.app.cart.modules.cart.CartActivity
import co.belvirex.app.checkout.modules.checkout.CheckoutActivity
import co.belvirex.app.models.settings.CheckoutOption
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

class CartActivityTest : RobolectricTestBase() {

    @Before
    fun setUp() = fillBag()

    @After
    fun tearDown() = emptyBag()

    private fun start() = start(CartActivity::class.java)

    /**
     * position is zero-based in the dialog's list. The idle lets the tap's work run before the
     * next dialog or assertion is read.
     */
    private fun pick(position: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
        idle()
    }

    @Test
    fun bagShowsCountSubtotalAndStoreWording() {
        // The selected store's wording sets the screen title, while the cart header stays "My
        // Cart".
        useStore("sample-store-a")
        val cart = start()
        assertEquals("2 items", cart.textOf(R.id.cartCount))
        assertEquals("Subtotal: $98.00", cart.textOf(R.id.subtotalText))
        assertEquals("My Cart", cart.textOf(R.id.cartTitle))
        assertEquals("Add to Cart", cart.title)
    }

    @Test
    fun discountCodeShowsStoreErrorThenApplies() {
        val cart = start()
        val field = cart.findViewById<EditText>(R.id.discountField)
        field.setText("NOPE")
        cart.click(R.id.applyDiscountButton)
        // An invalid code is shown as the field's error, and the message names the code.
        assertEquals("Discount code NOPE is not valid", field.error.toString())
        field.setText("WELCOME10")
        cart.click(R.id.applyDiscountButton)
        // On the $98.00 bag the code takes 10%: -$9.80.
        assertTrue(cart.textOf(R.id.discountText).startsWith("WELCOME10 (-$9.80)"))
        cart.findViewById<ViewGroup>(R.id.cartItems).getChildAt(0).performClick()
        idle()
        pick(2) // a quantity of 2: the code stays on the bigger bag
        // The larger quantity raises the bag from 98.00 to 147.00. 10% of that is 14.70, leaving
        // 132.30.
        assertEquals("WELCOME10 (-$14.70)\nSubtotal after discount: $132.30", cart.textOf(R.id.discountText))
    }

    @Test
    fun shipToStoreThenSignInThenCheckout() {
        val cart = start()
        cart.click(R.id.checkoutButton)
        pick(1) // ship to store
        pick(0)
        assertEquals("Belvirex SoHo", StoreLocatorRepository.selectedStore?.name)
        pick(1) // pay with card
        // With no valid token, choosing card payment starts sign-in for a result and passes the
        // chosen payment type.
        val signIn = shadowOf(cart).nextStartedActivityForResult.intent
        assertTrue(signIn.component!!.className.endsWith(".userauthentication.UserAuthenticationActivity"))
        assertEquals(PaymentType.CREDIT_CARD, signIn.getSerializableExtra("paymentType"))

        // A token valid for ten minutes is set before RESULT_OK is delivered, so the cart sees a
        // signed-in user. The result intent copies the request, so paymentType comes back just as
        // the sign-in screen returns it.
        UserRepository.userToken = UserToken("token", Instant.now().plusSeconds(600).toString())
        shadowOf(cart).receiveResult(signIn, Activity.RESULT_OK, Intent(signIn))
        idle()
        val checkout = shadowOf(cart).nextStartedActivity
        assertEquals(CheckoutActivity::class.java.name, checkout.component?.className)
        assertEquals(PaymentType.CREDIT_CARD, checkout.getSerializableExtra("paymentType"))
    }

    @Test
    fun oneCheckoutOptionGoesStraightOn() {
        val app = BelvirexConfiguration.app!! // no theme options: no store locator
        // A single checkout option with sign-in not required must skip every choosing dialog and
        // go straight to checkout.
        val settings = app.settings!!.copy(checkoutOptions = listOf(CheckoutOption(PaymentType.WEB_CHECKOUT)), signInRequired = false, themeOptions = null)
        BelvirexConfiguration.app = app.copy(settings = settings)
        val cart = start()
        cart.click(R.id.checkoutButton)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(PaymentType.WEB_CHECKOUT, shadowOf(cart).nextStartedActivity.getSerializableExtra("paymentType"))
    }
}
