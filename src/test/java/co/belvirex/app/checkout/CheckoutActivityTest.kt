/*
 * Tests the checkout screen and its view model against a checkout that is created and shipped to
 * address before each test and reset afterwards. shipTo writes a shipping address through
 * CheckoutRepository and idles, so the update is applied before the next assertion. The tests
 * cover web checkout's phone rule, card entry ending unpaid, and when submitting is enabled.
 */
package co.belvirex.app.checkout

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.*
import co.belvirex.app.checkout.modules.checkout.CheckoutActivity
import co.belvirex.app.checkout.modules.checkout.CheckoutViewModel
import co.belvirex.app.checkout.modules.creditcard.CreditCardActivity
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.CreditCard
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Shadows.shadowOf

class CheckoutActivityTest : RobolectricTestBase() {

    private val address = CheckoutAddress("Ava", "Stone", null, "10 Mercer St", null, "New York", "NY", "United States", "10013")

    private fun shipTo(address: CheckoutAddress) {
        // Both callbacks are ignored; the tests read the outcome from CheckoutRepository or the
        // screen instead.
        CheckoutRepository.updateShippingAddress(address, {}, {})
        idle()
    }

    @Before
    fun setUp() {
        createCheckout()
        shipTo(address)
    }

    @After
    fun tearDown() {
        resetCheckout()
    }

    private fun start(paymentType: PaymentType) = start(CheckoutActivity::class.java, Intent().putExtra("paymentType", paymentType))

    @Test
    fun webCheckoutNeedsPhoneThenOpensUrl() {
        // A Canadian address without a phone gives a total of $117.84 on this checkout.
        shipTo(address.copy(country = "Canada"))
        val checkout = start(PaymentType.WEB_CHECKOUT)
        assertEquals("Add order notes", checkout.findViewById<EditText>(R.id.notesField).hint)
        assertTrue(texts(checkout.window.decorView).any { it.endsWith("Total: $117.84") })
        // Without a phone number, submit only shows the message and starts no activity.
        checkout.click(R.id.submitButton)
        assertEquals("Please add a phone number to the shipping address.", checkout.textOf(R.id.checkoutMessage))
        assertNull(shadowOf(checkout).nextStartedActivity)

        // This copies the base address, so the country goes back to United States and a phone is
        // added.
        shipTo(address.copy(phone = "+12125550123"))
        checkout.type(R.id.notesField, "Gift wrap, please")
        checkout.click(R.id.submitButton)
        // The typed note is stored on the checkout before the web checkout URL is opened as
        // ACTION_VIEW.
        assertEquals("Gift wrap, please", CheckoutRepository.checkout?.note)
        val web = shadowOf(checkout).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertTrue(web.dataString!!.startsWith("https://belvirex-demo.myshopify.com/checkouts/"))
    }

    @Test
    fun cardPaymentEndsUnpaid() {
        shipTo(address.copy(phone = "+12125550123"))
        StoreLocatorRepository.selectedStore = StoreLocatorRepository.stores.first()
        val checkout = start(PaymentType.CREDIT_CARD)
        // With a store selected, the shipping row reads "Pick up at: …", and tapping it opens the
        // shipping address screen for a result.
        checkout.window.decorView.shownViews().first { it is TextView && it.text == "Pick up at: Belvirex SoHo" }.performClick()
        assertTrue(shadowOf(checkout).nextStartedActivityForResult.intent.component!!.className.endsWith("ShippingAddressActivity"))
        checkout.window.decorView.shownViews().first { it is TextView && it.text == "Add a card" }.performClick()
        val entry = shadowOf(checkout).nextStartedActivityForResult
        assertEquals(CreditCardActivity::class.java.name, entry.intent.component?.className)

        // The card screen is started on its own rather than from the captured intent. It stores
        // the card in CheckoutRepository, and only the last four digits are checked.
        val card = start(CreditCardActivity::class.java)
        listOf(R.id.cardHolderField to "Ava Stone", R.id.cardNumberField to "4242 4242 4242 4242", R.id.cardExpiryField to "12/30", R.id.cardCvvField to "123")
            .forEach { (id, text) -> card.type(id, text) }
        card.findViewById<TextView>(R.id.saveCardButton).performClick()
        card.assertFinishedOk()
        assertEquals("4242", CheckoutRepository.creditCard?.lastDigits)

        // The checkout receives RESULT_OK with no data, so anything it uses from the card step
        // comes from the repository.
        shadowOf(checkout).receiveResult(entry.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("Payment not completed: Card payments are not available", checkout.textOf(R.id.checkoutMessage))
    }

    @Test
    fun submitNeedsShippingLineAndCardWhenPaymentIsDue() {
        val enabled = mutableListOf<Boolean>()
        // Each call builds a new view model whose observer appends to the same list, so
        // enabled.last() is the latest value from any of them. Models built earlier keep observing
        // through observeForever.
        fun viewModel(type: PaymentType) = CheckoutViewModel().run {
            submitCheckoutEnabledLiveData.observeForever { enabled += it }
            setup(type)
            idle()
        }
        viewModel(PaymentType.CREDIT_CARD)
        // Card payment with no card yet leaves submit disabled.
        assertFalse(enabled.last())
        CheckoutRepository.updateCreditCard(CreditCard("Ava Stone", "4242424242424242", 12, 30, "123"))
        idle()
        assertTrue(enabled.last())
        shipTo(address.copy(country = "France")) // no rates there
        // A card is not enough: a shipping address with no rate disables submit again.
        assertFalse(enabled.last())

        // With the card cleared and the rated address restored, web checkout enables submit
        // without any card.
        CheckoutRepository.updateCreditCard(null)
        shipTo(address)
        viewModel(PaymentType.WEB_CHECKOUT)
        assertTrue(enabled.last())
    }
}
