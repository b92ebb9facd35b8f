package co.belvirex.app.utils.enums

enum class PaymentType {
    WEB_CHECKOUT,
    CREDIT_CARD,
    GOOGLE_PAY,
    /**
     * Only CREDIT_CARD and GOOGLE_PAY count as native checkout.
     */
    RECHARGE;

    /** Paid inside the app rather than on the store's web checkout. */
    fun isNativeCheckout(): Boolean = this == CREDIT_CARD || this == GOOGLE_PAY
}
