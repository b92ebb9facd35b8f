package co.belvirex.app.models.checkout

import java.math.BigDecimal

/**
 * The app's view of the store's checkout for the bag.
 */
data class Checkout(
    val id: String,
    val webUrl: String,
    val email: String? = null,
    val requiresShipping: Boolean? = true,
    val shippingAddress: CheckoutAddress? = null,
    val shippingLine: ShippingRate? = null,
    val shippingRates: List<ShippingRate> = emptyList(),
    val subtotalV2: Money? = null,
    val totalTaxV2: Money? = null,
    val paymentDueV2: Money? = null,
    val ready: Boolean? = true,
    val itemsCount: Int? = null,
    val note: String? = null
) {
    /**
     * Null when there is no paymentDueV2 or its amount is not a number.
     */
    val paymentDue: BigDecimal? get() = paymentDueV2?.amountAsDecimal

    /** The shipping address, or an empty one while none is set. */
    val shippingCheckoutAddress: CheckoutAddress get() = shippingAddress ?: CheckoutAddress()
}
