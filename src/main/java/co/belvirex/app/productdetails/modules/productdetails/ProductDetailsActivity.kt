/*
 * Opens the product from the "product" extra and lists its for-sale variants in a size spinner;
 * adding is disabled when there are none. A colour search by title fills a second spinner when it
 * returns at least two products, and picking another one redraws the screen for it. When
 * RechargeRepository is enabled, the Recharge product is fetched for each product shown, and its
 * subscription options become radio buttons. Adding builds a CartItem from the chosen size, sets a
 * subscription price if one is checked, stores it in CartRepository and finishes.
 */
package co.belvirex.app.productdetails.modules.productdetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.productdetails.R
import co.belvirex.app.productdetails.utils.repositories.shopifycolorsearch.ShopifyColorSearchRepository
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.enums.recharge.RechargeDiscountType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import com.shopify.buy3.Storefront
import okhttp3.Call
import java.math.BigDecimal

/** A product with its sizes for sale, other colours and subscription options; adding it to the bag returns RESULT_OK. */
class ProductDetailsActivity : BaseToolbarActivity() {

    private lateinit var product: Storefront.Product
    /**
     * Holds only the variants for sale, in the spinner's order, so a spinner position indexes this
     * list.
     */
    private var variants: List<Storefront.ProductVariant> = emptyList()
    private var recharge: RechargeProduct? = null
    private var options: List<RechargeSubscriptionOption> = emptyList()
    /**
     * Kept so that a new fetch can cancel one still running for a previous product.
     */
    private var rechargeCall: Call? = null
    private val sizes by lazy { findViewById<Spinner>(R.id.firstProductOptionSpinner) }
    private val subscriptions by lazy { findViewById<RadioGroup>(R.id.subscriptionView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Button>(R.id.addToBagButton).apply {
            setText(ShopifyStoreRepository.getAddToCartRes())
            setSafeOnClickListener { addToBag() }
        }
        showProduct(intent.getSerializableExtra("product") as Storefront.Product)
        // The colour search runs once, for the product from the intent, and is not repeated when
        // another colour is picked.
        ShopifyColorSearchRepository.searchColorsByProductTitle(product, "", ::showColors, null)
    }

    private fun showProduct(product: Storefront.Product) {
        this.product = product
        findViewById<TextView>(R.id.productTitle).text = product.title
        findViewById<TextView>(R.id.itemCurrentPrice).text = product.minPrice.getAsCurrency()
        variants = product.variants.filter { it.availableForSale }
        sizes.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, variants.map { it.title })
        findViewById<Button>(R.id.addToBagButton).isEnabled = variants.isNotEmpty()
        // Called with null first, so the old options are cleared before any Recharge answer
        // arrives.
        showSubscriptionOptions(null)
        if (RechargeRepository.isEnabled) fetchRechargeProduct()
    }

    private fun showColors(colors: List<Storefront.Product>) {
        if (colors.size < 2) return
        findViewById<Spinner>(R.id.productColorsSpinner).apply {
            visible()
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, colors.map { it.title })
            setSelection(colors.indexOfFirst { it.id == product.id })
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner can also report the current selection; the id check stops that
                    // from redrawing the same product.
                    if (colors[position].id != product.id) showProduct(colors[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }
    }

    private fun fetchRechargeProduct() {
        rechargeCall?.cancel()
        rechargeCall = RechargeRepository.getProduct(product.id.toString().substringAfterLast('/'), ::showSubscriptionOptions)
    }

    private fun showSubscriptionOptions(recharge: RechargeProduct?) {
        this.recharge = recharge
        // Prices are worked out from the first variant, so the labels show that variant's amounts
        // whatever size is picked.
        val item = CartItem(product, product.variants.first()).apply { rechargePrice = recharge?.discountedPrice(price) }
        options = recharge?.getSubscriptionOptions(item).orEmpty()
        subscriptions.removeAllViews()
        options.forEachIndexed { index, option ->
            subscriptions.addView(RadioButton(this).apply {
                // Ids start at 1. With nothing checked the group reports -1, which addToBag turns
                // into index -2, and getOrNull then gives null.
                id = index + 1
                isChecked = index == 0
                text = if (option.purchaseType == PurchaseType.ONE_TIME) {
                    getString(co.belvirex.app.R.string.one_time_purchase, option.amount)
                } else getString(
                    co.belvirex.app.R.string.subscription_option, option.intervalFrequency,
                    option.intervalUnit?.name?.lowercase(), option.discountedAmount ?: option.amount
                )
            })
        }
    }

    private fun addToBag() {
        // The spinner position indexes the for-sale variants; the button is disabled when that
        // list is empty.
        val item = CartItem(product, variants[sizes.selectedItemPosition])
        // The second button has id 2, which maps to options[1]. Only a SUBSCRIPTION option sets a
        // Recharge price; a one-time choice leaves it null.
        if (options.getOrNull(subscriptions.checkedRadioButtonId - 1)?.purchaseType == PurchaseType.SUBSCRIPTION) {
            item.rechargePrice = recharge?.discountedPrice(item.price)
        }
        CartRepository.addProduct(item)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun RechargeProduct.discountedPrice(price: BigDecimal): BigDecimal? = discountAmount?.toBigDecimal()?.let {
        when (discountType) {
            // For example, price 40 with a 25 percent discount gives 40 × 75 / 100 = 30.
            RechargeDiscountType.PERCENTAGE -> price * (BigDecimal(100) - it) / BigDecimal(100)
            // For example, 40 minus 5 gives 35; a null discount amount or a null type gives null.
            RechargeDiscountType.FIXED_AMOUNT -> price - it
            null -> null
        }
    }
}
