/*
 * Maps a payment type to a checkout path: RECHARGE is checked first, then any native-checkout
 * type, and anything else gives WEB.
 */
package co.belvirex.app.models.checkout

import co.belvirex.app.utils.enums.PaymentType

enum class CheckoutType {
    WEB,
    NATIVE,
    RECHARGE;

    companion object {
        fun getFromPaymentType(paymentType: PaymentType): CheckoutType = when {
            paymentType == PaymentType.RECHARGE -> RECHARGE
            paymentType.isNativeCheckout() -> NATIVE
            else -> WEB
        }
    }
}
