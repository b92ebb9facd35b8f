package co.belvirex.app.address

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.address.modules.billing.BillingAddressActivity
import co.belvirex.app.address.modules.shipping.ShippingAddressActivity
import co.belvirex.app.address.modules.subscription.SubscriptionAddressActivity
import co.belvirex.app.address.utils.customviews.ShippingFieldView
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import co.belvirex.backend.BackendStub
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddressScreensTest {

    private val typed = arrayOf("First name" to "Ann", "Last name" to "Lee", "Street address" to "1 Main St",
        "City" to "Springfield", "ZIP code" to "62701", "Country" to "United States")
    private val typedAddress = CheckoutAddress("Ann", "Lee", null, "1 Main St", null, "Springfield", null, "United States", "62701")

    @After
    fun reset() {
        StoreLocatorRepository.selectedStore = null
        CartRepository.clear()
        CheckoutRepository.shippingAddressLiveData.value = null
        CheckoutRepository.billingAddressLiveData.value = null
        BackendStub.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** Types into the fields found by their labels and taps save (a second later: taps are debounced). */
    private fun save(activity: Activity, vararg values: Pair<String, String>) {
        val form = activity.findViewById<ViewGroup>(R.id.addressForm)
        val fields = (0 until form.childCount).map { form.getChildAt(it) as ShippingFieldView }.associateBy { it.label }
        values.forEach { (label, text) -> fields.getValue(label).text = text }
        activity.findViewById<View>(R.id.saveAddressButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.shows(text: String) = text in texts(window.decorView)

    private fun Activity.assertSaved() {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun createCheckout() {
        val variant = Storefront.ProductVariant(Storefront.ID("gid://shopify/ProductVariant/101"), "S / Sand", BigDecimal("49.00"))
        CartRepository.addProduct(CartItem(Storefront.Product(Storefront.ID("gid://shopify/Product/1"), "Linen Shirt", "linen", variants = listOf(variant)), variant))
        CheckoutRepository.checkout({}, { throw it })
        idle()
    }

    @Test
    fun shippingSaveUpdatesShippingAndBilling() {
        createCheckout()
        val activity = start(ShippingAddressActivity::class.java)
        assertTrue(activity.findViewById<View>(R.id.emailShippingField).isShown)
        save(activity, "Email" to "ann@example.com", *typed)
        val address = typedAddress.copy(email = "ann@example.com")
        assertEquals(address, CheckoutRepository.shippingAddressLiveData.value)
        assertEquals(address, CheckoutRepository.billingAddressLiveData.value)
        assertEquals("Springfield", CheckoutRepository.checkout?.shippingAddress?.city)
        activity.assertSaved()
    }

    @Test
    fun storePickupShipsToTheStoreAndBillsTheTypedAddress() {
        createCheckout()
        StoreLocatorRepository.selectedStore = StoreLocatorRepository.stores.first()
        val activity = start(ShippingAddressActivity::class.java)
        save(activity, "Email" to "ann@example.com", *typed)
        assertEquals(CheckoutAddress("Ann", "Lee", "ann@example.com", "120 Spring St", null, "New York", "NY", "United States", "10012", "+12125550101"),
            CheckoutRepository.shippingAddressLiveData.value)
        assertEquals(typedAddress.copy(email = "ann@example.com"), CheckoutRepository.billingAddressLiveData.value)
        activity.assertSaved()
    }

    @Test
    fun shippingErrorsAreShownAndNothingIsSaved() {
        createCheckout()
        val activity = start(ShippingAddressActivity::class.java)
        save(activity, "Email" to "ann@", *typed)
        assertTrue(activity.shows("Please enter a valid email address."))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the first snackbar times out
        save(activity, "Email" to "ann@example.com", "City" to "")
        assertTrue(activity.shows("Something went wrong. Please try again."))
        assertNull(CheckoutRepository.shippingAddressLiveData.value)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun billingSavesTheTypedAddressOrTakesTheShippingOne() {
        val shipping = CheckoutAddress(address1 = "120 Spring St", city = "New York", country = "United States", zip = "10012")
        CheckoutRepository.shippingAddressLiveData.value = shipping
        var activity = start(BillingAddressActivity::class.java)
        assertFalse(activity.findViewById<View>(R.id.emailShippingField).isShown)
        save(activity, *typed)
        assertEquals(typedAddress, CheckoutRepository.billingAddressLiveData.value)
        assertFalse(CheckoutRepository.isBillingEqualsShipping())
        activity.assertSaved()

        activity = start(BillingAddressActivity::class.java)
        assertTrue(activity.shows("1 Main St"))
        shadowOf(activity).clickMenuItem(R.id.sameAsShipping)
        idle()
        assertEquals(shipping, CheckoutRepository.billingAddressLiveData.value)
        assertTrue(CheckoutRepository.isBillingEqualsShipping())
        activity.assertSaved()
    }

    @Test
    fun subscriptionAddressIsSavedAtTheBackendAndItsRefusalShown() {
        val url = "http://127.0.0.1:${BackendStub.start()}/"
        BelvirexConfiguration.backendUrl = url
        val identify = """{"appId":"a","externalId":"c1","externalToken":"t","shopifyKey":"k","shopifyStore":"s"}"""
        val request = Request.Builder().url("${url}customers/identify")
            .post(RequestBody.create(MediaType.get("application/json"), identify)).build()
        BelvirexUserRepository.authToken = JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string())
            .asJsonObject["token"].asString

        var activity = start(SubscriptionAddressActivity::class.java)
        waitFor { activity.shows("No subscription address") }
        assertEquals("Subscription address", activity.title)
        assertEquals("Update subscription address", activity.findViewById<TextView>(R.id.saveAddressButton).text)
        save(activity, *typed)
        waitFor { activity.isFinishing }
        activity.assertSaved()

        activity = start(SubscriptionAddressActivity::class.java)
        waitFor { activity.shows("Springfield") }
        save(activity, "City" to "")
        waitFor { activity.shows("Missing city") }
        assertFalse(activity.isFinishing)
    }
}
