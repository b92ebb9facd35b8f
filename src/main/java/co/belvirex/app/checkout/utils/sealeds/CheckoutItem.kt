/*
 * Defines one data-class row type for each section of the checkout screen, and each row holds only
 * the values it shows. The rows cover the session's email, the checkout used for shipping, a
 * picked store, the payment type, card and billing details, and the order summary.
 */
package co.belvirex.app.checkout.utils.sealeds

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CreditCard
import co.belvirex.app.models.settings.Store
import co.belvirex.app.utils.enums.PaymentType

/** The rows of the checkout screen. */
sealed class CheckoutItem {
    data class Session(val email: String?) : CheckoutItem()
    data class Shipping(val checkout: Checkout) : CheckoutItem()
    data class SelectedStore(val store: Store) : CheckoutItem()
    data class Payment(val paymentType: PaymentType) : CheckoutItem()
    data class CardPayment(
        val creditCard: CreditCard?,
        val isBillingEqualsShipping: Boolean,
        val billingReadableAddress: String?,
        val hasSelectedStore: Boolean
    ) : CheckoutItem()
    /**
     * Every field except isNotesFieldEnabled is nullable, so any part of the summary may be
     * absent.
     */
    data class Summary(
        val subtotal: String?,
        val shipping: String?,
        val tax: String?,
        val giftCard: String?,
        val appliedDiscounts: String?,
        val discount: String?,
        val itemsCount: Int?,
        val total: String?,
        val note: String?,
        val isNotesFieldEnabled: Boolean,
        val products: List<CartItem>?
    ) : CheckoutItem()
}
