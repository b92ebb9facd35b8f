/*
 * Declares the checkout state the screens read and the calls that change it; changes report
 * through success and failure callbacks instead of return values, and most state is offered both
 * as a current value and as LiveData.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.CreditCard
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.enums.PaymentType
import java.math.BigDecimal

interface CheckoutRepositoryInterface {
    /**
     * The latest known snapshot; null before any checkout exists.
     */
    val checkout: Checkout?
    val creditCard: CreditCard?
    val checkoutLiveData: LiveData<Checkout>
    val creditCardLiveData: LiveData<CreditCard?>
    val selectedShippingRateLiveData: LiveData<ShippingRate?>
    val shippingRatesLiveData: LiveData<List<ShippingRate>>
    val shippingAddressLiveData: LiveData<CheckoutAddress>
    val billingAddressLiveData: LiveData<CheckoutAddress>
    val totalLiveData: LiveData<BigDecimal>
    /**
     * Read on demand, unlike the LiveData above; null when nothing is applied.
     */
    val totalGiftCard: BigDecimal?
    val appliedDiscountsAsString: String?
    val totalDiscountCodeDiscount: BigDecimal?
    val finalSubtotalCurrencyLiveData: LiveData<String>
    val discountMessageLiveData: LiveData<String>
    val giftCardMessageLiveData: LiveData<BigDecimal>
    val hasDiscountLiveData: LiveData<Boolean>

    fun saveLocalCheckout(paymentType: PaymentType)
    fun updateCreditCard(card: CreditCard?)
    /**
     * In CheckoutRepository this must run before the calls below that need an existing checkout.
     */
    fun checkout(success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun fetchCheckout(success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun updateShipping(rate: ShippingRate, success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun updateEmail(email: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun updateShippingAddress(address: CheckoutAddress, success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    fun updateBillingAddress(address: CheckoutAddress)
    fun applyDiscount(code: String, success: (Checkout) -> Unit, failure: (Exception) -> Unit)
    /**
     * Takes no success callback; the result arrives through the LiveData.
     */
    fun applyGiftCard(giftCard: String, failure: (Exception) -> Unit)
    /**
     * Delivers a URL instead of a Checkout.
     */
    fun completeWebCheckout(success: (url: String) -> Unit, failure: (Exception) -> Unit)
}
