package co.belvirex.app.utils.repositories.checkoutrouting

import co.belvirex.app.models.settings.CheckoutOption
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.repositories.user.UserRepository

/**
 * How a checkout goes on, as the settings decide: payment options, sign-in and full web checkout.
 */
object CheckoutRoutingRepository {

    /**
     * Read on each use. With no app loaded, there are no options and no web-only checkout.
     */
    private val settings get() = BelvirexConfiguration.app?.settings

    val checkoutOptions: List<CheckoutOption>
        get() = settings?.checkoutOptions.orEmpty()

    /**
     * Options without a payment type are left out.
     */
    val paymentOptions: List<PaymentType>
        get() = checkoutOptions.mapNotNull { it.paymentType }

    /**
     * True only when the settings require sign-in and no one is signed in.
     */
    val shouldSignIn: Boolean
        get() = settings?.signInRequired == true && !UserRepository.isUserLoggedIn

    /** A web checkout (null counts as one) of a store set to full web checkout. */
    fun isFullWebCheckout(paymentType: PaymentType?): Boolean =
        settings?.fullWebCheckout == true && (paymentType ?: PaymentType.WEB_CHECKOUT) == PaymentType.WEB_CHECKOUT
}
