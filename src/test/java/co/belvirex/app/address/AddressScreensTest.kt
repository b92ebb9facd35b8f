/*
 * Tests the shipping, billing and subscription address screens. Each test types into the form's
 * labelled fields, taps save, and checks what CheckoutRepository or the backend then holds. typed
 * and typedAddress describe the same input twice: once as label/text pairs for the form and once
 * as the CheckoutAddress a save should produce. The checkout, the user and the backend stub are
 * shared across tests, so reset() clears all three after each test.
 */
package co.belvirex.app.address

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.*
import co.belvirex.app.address.modules.billing.BillingAddressActivity
import co.belvirex.app.address.modules.shipping.ShippingAddressActivity
import co.belvirex.app.address.modules.subscription.SubscriptionAddressActivity
import co.belvirex.app.address.utils.customviews.ShippingFieldView
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.backend.BackendStub
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AddressScreensTest : RobolectricTestBase() {

    /**
     * Each label must equal a ShippingFieldView's label exactly; save() calls getValue, which
     * throws for an unknown label.
     */
    private val typed = arrayOf("First name" to "Ann", "Last name" to "Lee", "Street address" to "1 Main St",
        "City" to "Springfield", "ZIP code" to "62701", "Country" to "United States")
    /**
     * Positional order follows the CheckoutAddress constructor. Email is null here and added with
     * copy() where the shipping screen asks for it.
     */
    private val typedAddress = CheckoutAddress("Ann", "Lee", null, "1 Main St", null, "Springfield", null, "United States", "62701")

    @After
    fun reset() {
        resetCheckout()
        UserRepository.clear()
        BackendStub.stop()
    }

    /** Types into the fields found by their labels and taps save (a second later: taps are debounced). */
    private fun save(activity: Activity, vararg values: Pair<String, String>) {
        val form = activity.findViewById<ViewGroup>(R.id.addressForm)
        // Every child of addressForm must be a ShippingFieldView or the cast throws. associateBy
        // keeps the last field for a repeated label.
        val fields = (0 until form.childCount).map { form.getChildAt(it) as ShippingFieldView }.associateBy { it.label }
        // Fields that are not named keep their current text, so a later save can change just one
        // field.
        values.forEach { (label, text) -> fields.getValue(label).text = text }
        activity.findViewById<View>(R.id.saveAddressButton).performClick()
        idleFor(1)
    }

    @Test
    fun shippingSaveUpdatesShippingAndBilling() {
        createCheckout()
        val activity = start(ShippingAddressActivity::class.java)
        // The shipping screen shows the email field; the billing screen hides it.
        assertTrue(activity.findViewById<View>(R.id.emailShippingField).isShown)
        save(activity, "Email" to "ann@example.com", *typed)
        val address = typedAddress.copy(email = "ann@example.com")
        // One shipping save writes the same address as both shipping and billing, and into the
        // checkout itself.
        assertEquals(address, CheckoutRepository.shippingAddressLiveData.value)
        assertEquals(address, CheckoutRepository.billingAddressLiveData.value)
        assertEquals("Springfield", CheckoutRepository.checkout?.shippingAddress?.city)
        activity.assertFinishedOk()
    }

    @Test
    fun storePickupShipsToTheStoreAndBillsTheTypedAddress() {
        createCheckout()
        // With a store picked, the shipping address becomes that store's address while billing
        // keeps the typed one. The typed email is carried onto the store address.
        StoreLocatorRepository.selectedStore = StoreLocatorRepository.stores.first()
        val activity = start(ShippingAddressActivity::class.java)
        save(activity, "Email" to "ann@example.com", *typed)
        assertEquals(CheckoutAddress("Ann", "Lee", "ann@example.com", "120 Spring St", null, "New York", "NY", "United States", "10012", "+12125550101"),
            CheckoutRepository.shippingAddressLiveData.value)
        assertEquals(typedAddress.copy(email = "ann@example.com"), CheckoutRepository.billingAddressLiveData.value)
    }

    @Test
    fun shippingErrorsAreShownAndNothingIsSaved() {
        createCheckout()
        val activity = start(ShippingAddressActivity::class.java)
        // "ann@" fails email validation before anything is saved.
        save(activity, "Email" to "ann@", *typed)
        assertTrue(activity.shows("Please enter a valid email address."))
        idleFor(3) // the first snackbar times out
        // Only Email and City are set on this save, so the other fields keep the first attempt's
        // text. The blank city is the only fault, and it surfaces as the generic error.
        save(activity, "Email" to "ann@example.com", "City" to "")
        assertTrue(activity.shows("Something went wrong. Please try again."))
        // Neither failed save reaches the repository, and the screen stays open.
        assertNull(CheckoutRepository.shippingAddressLiveData.value)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun billingSavesTheTypedAddressOrTakesTheShippingOne() {
        val shipping = CheckoutAddress(address1 = "120 Spring St", city = "New York", country = "United States", zip = "10012")
        // Shipping is seeded straight into the LiveData so the billing screen has an address to
        // copy later.
        CheckoutRepository.shippingAddressLiveData.value = shipping
        var activity = start(BillingAddressActivity::class.java)
        assertFalse(activity.findViewById<View>(R.id.emailShippingField).isShown)
        save(activity, *typed)
        assertEquals(typedAddress, CheckoutRepository.billingAddressLiveData.value)
        // A typed billing address that differs from shipping makes isBillingEqualsShipping()
        // false.
        assertFalse(CheckoutRepository.isBillingEqualsShipping())
        activity.assertFinishedOk()

        activity = start(BillingAddressActivity::class.java)
        // Reopening billing shows the address saved just before.
        assertTrue(activity.shows("1 Main St"))
        // The same-as-shipping menu item copies the seeded shipping address into billing and
        // finishes the screen.
        shadowOf(activity).clickMenuItem(R.id.sameAsShipping)
        idle()
        assertEquals(shipping, CheckoutRepository.billingAddressLiveData.value)
        assertTrue(CheckoutRepository.isBillingEqualsShipping())
        activity.assertFinishedOk()
    }

    @Test
    fun subscriptionAddressIsSavedAtTheBackendAndItsRefusalShown() {
        signInAtTheBackend()
        var activity = start(SubscriptionAddressActivity::class.java)
        // The subscription screen loads its address from the backend, so its empty state is
        // awaited rather than asserted at once.
        waitFor { activity.shows("No subscription address") }
        assertEquals("Subscription address", activity.title)
        assertEquals("Update subscription address", activity.textOf(R.id.saveAddressButton))
        save(activity, *typed)
        // The save goes to the backend, and the screen finishes only once that call returns.
        waitFor { activity.isFinishing }
        activity.assertFinishedOk()

        resetSnackbarQueue() // the finished screen's snackbar is never dismissed under Robolectric
        activity = start(SubscriptionAddressActivity::class.java)
        waitFor { activity.shows("Springfield") }
        // A blank city is refused with the backend's "Missing city" message, and the screen stays
        // open.
        save(activity, "City" to "")
        waitFor { activity.shows("Missing city") }
        assertFalse(activity.isFinishing)
    }
}
