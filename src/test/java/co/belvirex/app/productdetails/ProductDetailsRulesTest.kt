/*
 * Tests product-detail rules: colour search per store, reading a recharge product and its
 * subscription options, and the subscription choices the details screen shows from the backend.
 * colours() switches store, searches by title and style code, and returns the titles found. It
 * returns null if the callback never ran.
 */
package co.belvirex.app.productdetails

import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import android.view.View
import co.belvirex.app.*
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.productdetails.modules.productdetails.ProductDetailsActivity
import co.belvirex.app.productdetails.utils.repositories.shopifycolorsearch.ShopifyColorSearchRepository
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.enums.recharge.RechargeDiscountType
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.backend.BackendStub
import com.shopify.buy3.Storefront
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class ProductDetailsRulesTest : RobolectricTestBase() {

    private fun colours(store: String, title: String, styleCode: String = ""): List<String>? {
        useStore(store)
        var found: List<String>? = null
        // Only the title and style code change between calls; the product's ID and handle stay the
        // same.
        ShopifyColorSearchRepository.searchColorsByProductTitle(Storefront.Product(Storefront.ID("p"), title, "p"), styleCode, { products ->
            found = products.map { it.title }
        }, null)
        idle()
        return found
    }

    @Test
    fun colourSearchFollowsTheStoreAndFallsBackToTheProduct() {
        // In these two stores the search returns no titles at all.
        assertEquals(emptyList<String>(), colours("belvirex-demo", "Linen Shirt - Sand"))
        assertEquals(emptyList<String>(), colours("example-store-a", "Shirt"))
        // FIGS: the text after the dash
        assertEquals(listOf("Linen Shirt - Navy"), colours("sample-store-g", "Linen Shirt - Navy"))
        // With style code "ZZ", the only result is the product's own title.
        assertEquals(listOf("Silk Shirt - Black"), colours("example-store-a", "Silk Shirt - Black", "ZZ"))
    }

    @Test
    fun rechargeProductReadsItsDiscountTypeAndOffersOptions() {
        // Discount type, interval unit and purchase option are given as quoted JSON strings, and
        // the frequency options as strings.
        val recharge = RechargeProduct.deserialize(hashMapOf(
            "shopify_product_id" to 7L, "discount_amount" to 5.0, "discount_type" to "\"fixed_amount\"",
            "subscription_defaults" to hashMapOf<String, Any>(
                "order_interval_unit" to "\"week\"",
                "storefront_purchase_options" to "\"subscription_only\"",
                "order_interval_frequency_options" to arrayListOf("2", "4")
            )
        ))
        assertEquals(RechargeDiscountType.FIXED_AMOUNT, recharge.discountType)
        val variant = Storefront.ProductVariant(Storefront.ID("v"), "S", BigDecimal("49.00"))
        // rechargePrice 44.00 sits below the variant's 49.00, and every option shows the 44.00
        // price.
        val item = CartItem(Storefront.Product(Storefront.ID("p"), "Tee", "tee"), variant).apply { rechargePrice = BigDecimal("44.00") }
        // subscription only: no one-time option
        assertEquals(listOf("SUBSCRIPTION 2 WEEK $44.00", "SUBSCRIPTION 4 WEEK $44.00"), recharge.getSubscriptionOptions(item).map {
            "${it.purchaseType} ${it.intervalFrequency} ${it.intervalUnit} ${it.discountedAmount}"
        })
    }

    @Test
    fun detailsOfferTheBackendsSubscriptionOptions() {
        subscriptionsOn()
        startBackend()
        CartRepository.clear()
        var dress: Storefront.Product? = null
        ShopifyClient.graphClient.product(Storefront.ID("gid://shopify/Product/5"), { dress = it }, null)
        idle()
        val details = start(ProductDetailsActivity::class.java, Intent().putExtra("product", dress))
        val options = details.findViewById<RadioGroup>(R.id.subscriptionView)
        // The options arrive from the backend asynchronously, so the test waits for the first
        // radio button.
        waitFor { options.childCount > 0 }
        assertEquals(
            listOf("One-time purchase: $89.00", "Every 1 month(s): $80.10", "Every 2 month(s): $80.10", "Every 3 month(s): $80.10"),
            texts(options)
        )
        (options.getChildAt(2) as RadioButton).isChecked = true
        details.findViewById<View>(R.id.addToBagButton).performClick()
        // Adding to the bag stores the chosen option's price as the line's rechargePrice, on the
        // 1X / Red variant.
        assertEquals(BigDecimal("80.10"), CartRepository.getProducts()!!.single().rechargePrice)
        assertEquals("1X / Red", CartRepository.getProducts()!!.single().variant.title)
        CartRepository.clear()
        idle()
        BackendStub.stop()
    }
}
