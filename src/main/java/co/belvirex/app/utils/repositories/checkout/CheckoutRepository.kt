/*
 * Keeps one store checkout for the bag and mirrors it into LiveData for the checkout screens.
 * checkout() must run first: it creates the store checkout, or replaces its lines when the bag
 * changed, and until then every call needing an id reports "No checkout" to its failure. Each
 * store answer goes through onCheckout, which caches the raw checkout, builds the app's Checkout
 * model and posts rates, totals and discount texts. Card, billing address and payment type stay
 * local; the shipping address is also sent to the store.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.CreditCard
import co.belvirex.app.models.checkout.Money
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient.userError
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront
import com.shopify.buy3.checkout
import com.shopify.buy3.checkoutAttributesUpdateV2
import com.shopify.buy3.checkoutCompleteWithCreditCard
import com.shopify.buy3.checkoutCreate
import com.shopify.buy3.checkoutDiscountCodeApply
import com.shopify.buy3.checkoutEmailUpdate
import com.shopify.buy3.checkoutGiftCardsAppend
import com.shopify.buy3.checkoutLineItemsReplace
import com.shopify.buy3.checkoutShippingAddressUpdate
import com.shopify.buy3.checkoutShippingLineUpdate
import java.math.BigDecimal

/**
 * The store's checkout for the bag, and what the checkout screens show of it.
 */
object CheckoutRepository : CheckoutRepositoryInterface {

    private val client get() = ShopifyClient.graphClient

    /**
     * The store's last answer; null until checkout() succeeds, and the source of every id and of
     * the gift-card and discount getters.
     */
    private var storefrontCheckout: Storefront.Checkout? = null
    /**
     * Variant ids and quantities last sent to the store, compared with the bag to skip an
     * unchanged resend.
     */
    private var checkoutLines: List<Pair<Storefront.ID, Int>>? = null

    var paymentType: PaymentType? = null
        private set

    /**
     * Built by onCheckout from storefrontCheckout; answer() reads it with !! right after that.
     */
    override var checkout: Checkout? = null
        private set
    override var creditCard: CreditCard? = null
        private set
    override val checkoutLiveData = MutableLiveData<Checkout>()
    override val creditCardLiveData = MutableLiveData<CreditCard?>()
    override val selectedShippingRateLiveData = MutableLiveData<ShippingRate?>()
    override val shippingRatesLiveData = MutableLiveData<List<ShippingRate>>()
    override val shippingAddressLiveData = MutableLiveData<CheckoutAddress>()
    override val billingAddressLiveData = MutableLiveData<CheckoutAddress>()
    override val totalLiveData = MutableLiveData<BigDecimal>()
    override val finalSubtotalCurrencyLiveData = MutableLiveData<String>()
    override val discountMessageLiveData = MutableLiveData<String>()
    override val giftCardMessageLiveData = MutableLiveData<BigDecimal>()
    override val hasDiscountLiveData = MutableLiveData<Boolean>()

    /**
     * Null rather than zero when no gift card is applied, since takeIf drops the empty list; cards
     * using 20.00 and 5.00 give 25.00.
     */
    override val totalGiftCard: BigDecimal?
        get() = storefrontCheckout?.appliedGiftCards?.takeIf { it.isNotEmpty() }?.sumOf { it.amountUsed }

    /**
     * Codes joined with ", ", such as "SPRING, VIP"; null when none is applied.
     */
    override val appliedDiscountsAsString: String?
        get() = storefrontCheckout?.discountApplications?.takeIf { it.isNotEmpty() }?.joinToString { it.code }

    override val totalDiscountCodeDiscount: BigDecimal?
        get() = storefrontCheckout?.discountApplications?.takeIf { it.isNotEmpty() }?.sumOf { it.amount }

    override fun saveLocalCheckout(paymentType: PaymentType) {
        this.paymentType = paymentType
    }

    override fun updateCreditCard(card: CreditCard?) {
        creditCard = card
        creditCardLiveData.postValue(card)
    }

    /**
     * Creates the store's checkout for what the bag holds now, or puts the bag's new lines in the
     * current one, which keeps its codes and gift cards; while the bag is unchanged it is fetched again.
     */
    override fun checkout(success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        // A bag holding variant 101 once and variant 201 twice gives [(101, 1), (201, 2)], in the
        // bag's order.
        val lines = CartRepository.getProducts().orEmpty().map { it.variant.id to it.quantity }
        // List equality compares the pairs in order, so the same items in another order still
        // count as a change.
        if (lines == checkoutLines) return fetchCheckout(success, failure)
        val items = lines.map { Storefront.CheckoutLineItemInput(it.first, it.second) }
        // Remembers the lines only once the store has accepted them, then re-sends a locally known
        // shipping address that the new checkout lacks, so a newly created checkout does not lose
        // it.
        val onLines: (Storefront.Checkout) -> Unit = { created ->
            checkoutLines = lines
            onCheckout(created)
            val address = shippingAddressLiveData.value
            if (address != null && created.shippingAddress == null) updateShippingAddress(address, success, failure) else success(checkout!!)
        }
        storefrontCheckout?.let { client.checkoutLineItemsReplace(items, it.id, onLines, userError(failure)) }
            ?: client.checkoutCreate(items, onLines, userError(failure))
    }

    override fun fetchCheckout(success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        val id = checkoutId(failure) ?: return
        client.checkout(id, answer(success), failure)
    }

    override fun updateShipping(rate: ShippingRate, success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        val id = checkoutId(failure) ?: return
        client.checkoutShippingLineUpdate(id, rate.handle, answer(success), failure)
    }

    override fun updateEmail(email: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        val id = checkoutId(failure) ?: return
        client.checkoutEmailUpdate(id, email, answer(success), userError(failure))
    }

    override fun updateShippingAddress(address: CheckoutAddress, success: (Checkout) -> Unit, failure: (Exception) -> Unit) {
        val id = checkoutId(failure) ?: return
        val mailingAddress = with(address) {
            Storefront.MailingAddress(firstName, lastName, address1, address2, city, province, country, zip, phone)
        }
        // The address is posted only after the store accepts it, so a refused address leaves the
        // earlier one in place.
        client.checkoutShippingAddressUpdate(id, mailingAddress, {
            shippingAddressLiveData.postValue(address)
            answer(success)(it)
        }, userError(failure))
    }

    /** Stores the order note on the checkout; [done] follows either way. */
    fun updateNote(note: String, done: () -> Unit) {
        // A missing checkout or a failed update still calls done once, so the caller moves on
        // without a note.
        val id = checkoutId { done() } ?: return
        client.checkoutAttributesUpdateV2(id, note, answer { done() }) { done() }
    }

    override fun updateBillingAddress(address: CheckoutAddress) {
        // Only posted locally; nothing here sends it to the store.
        billingAddressLiveData.postValue(address)
    }

    /**
     * Runs checkout() first so the bag's current lines are on the store checkout, then applies the
     * code; checkout's success means storefrontCheckout is set.
     */
    override fun applyDiscount(code: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit) = checkout({
        client.checkoutDiscountCodeApply(storefrontCheckout!!.id, code, answer(success), userError(failure))
    }, failure)

    override fun applyGiftCard(giftCard: String, failure: (Exception) -> Unit) = checkout({
        // Success is ignored here: callers see the result through the LiveData that onCheckout
        // posts.
        client.checkoutGiftCardsAppend(storefrontCheckout!!.id, giftCard, answer {}, userError(failure))
    }, failure)

    /** Pays with the entered card; the store's payment tells whether it was paid. */
    fun completeCreditCardCheckout(success: (Storefront.Payment) -> Unit, failure: (Exception) -> Unit) {
        val id = checkoutId(failure) ?: return
        // The answer is a payment, not a checkout, so onCheckout does not run and the cached
        // checkout stays as it was.
        client.checkoutCompleteWithCreditCard(id, success, failure)
    }

    /**
     * Hands on the web checkout's URL, unless the shipping address is in a country the store does
     * not ship to.
     */
    override fun completeWebCheckout(success: (url: String) -> Unit, failure: (Exception) -> Unit) {
        // Fetches first, so the shipping check reads current rates rather than cached ones.
        fetchCheckout({
            if (isValidShipping()) success(it.webUrl) else failure(ShippingException())
        }, failure)
    }

    /** No shipping address yet, or one that the store has rates for. */
    fun isValidShipping(): Boolean =
        storefrontCheckout?.let { it.shippingAddress == null || it.availableShippingRates.isNotEmpty() } ?: true

    /**
     * True when no billing address is set; otherwise the two addresses must be equal.
     */
    fun isBillingEqualsShipping(): Boolean =
        billingAddressLiveData.value.let { it == null || it == shippingAddressLiveData.value }

    /**
     * Reports "No checkout" to failure and returns null when none exists yet, so callers only need
     * ?: return.
     */
    private fun checkoutId(failure: (Exception) -> Unit): Storefront.ID? =
        storefrontCheckout?.id ?: null.also { failure(IllegalStateException("No checkout")) }

    /**
     * Order matters: onCheckout must set checkout before success reads it with !!.
     */
    private fun answer(success: (Checkout) -> Unit): (Storefront.Checkout) -> Unit = {
        onCheckout(it)
        success(checkout!!)
    }

    private fun onCheckout(value: Storefront.Checkout) {
        storefrontCheckout = value
        val rates = value.availableShippingRates.map { it.asShippingRate() }
        val model = Checkout(
            id = value.id.toString(),
            webUrl = value.webUrl,
            email = value.email,
            requiresShipping = value.requiresShipping,
            shippingAddress = value.shippingAddress?.let {
                CheckoutAddress(it.firstName, it.lastName, value.email, it.address1, it.address2, it.city, it.province, it.country, it.zip, it.phone)
            },
            shippingLine = value.shippingLine?.asShippingRate(),
            shippingRates = rates,
            subtotalV2 = Money(value.subtotalPrice.toPlainString()),
            totalTaxV2 = Money(value.totalTax.toPlainString()),
            paymentDueV2 = Money(value.paymentDue.toPlainString()),
            ready = value.ready,
            itemsCount = value.lineItems.sumOf { it.quantity },
            note = value.note
        )
        checkout = model
        checkoutLiveData.postValue(model)
        shippingRatesLiveData.postValue(rates)
        selectedShippingRateLiveData.postValue(model.shippingLine)
        // setValue rather than postValue, so this must run on the main thread, and totalLiveData
        // changes before the posted values arrive.
        totalLiveData.value = value.totalPrice
        val discount = totalDiscountCodeDiscount
        hasDiscountLiveData.postValue(discount != null)
        // One code SPRING worth 10.00 gives SPRING followed by (-10.00 as currency); with no code
        // the message is empty.
        discountMessageLiveData.postValue(discount?.let { "$appliedDiscountsAsString (-${it.getAsCurrency()})" } ?: "")
        // Subtracts only code discounts, not gift cards: a subtotal of 98.00 with 10.00 off posts
        // 88.00 as currency.
        finalSubtotalCurrencyLiveData.postValue((value.subtotalPrice - discount.orZero()).getAsCurrency())
        giftCardMessageLiveData.postValue(totalGiftCard.orZero())
    }

    /**
     * Keeps the handle, so updateShipping can send it back to pick this rate.
     */
    private fun Storefront.ShippingRate.asShippingRate() = ShippingRate(handle, title, Money(price.toPlainString()))
}
