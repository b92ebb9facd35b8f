/*
 * Turns shop actions into named events passed to Logger.logEvent. The cart events share a
 * parameter map read from the cart repository's current LiveData values, so a value that is not
 * yet set is logged as null.
 */
package co.belvirex.app.utils.analytics

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface

/**
 * The shop's analytics events, written to the log.
 */
object AnalyticsHelper {

    fun logCheckoutCreated(cartRepository: CartRepositoryInterface) =
        Logger.logEvent("checkout_created", cartParams(cartRepository))

    fun logDiscountApplied(cartRepository: CartRepositoryInterface, code: String) =
        Logger.logEvent("discount_applied", cartParams(cartRepository) + ("code" to code))

    fun logCartClosed(cartRepository: CartRepositoryInterface) =
        Logger.logEvent("cart_closed", cartParams(cartRepository))

    fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType) =
        Logger.logEvent("checkout_created_v2", mapOf("checkout" to checkout.id, "type" to checkoutType.name))

    /**
     * Reads the values at call time without observing; both entries are null until the repository
     * has posted them.
     */
    private fun cartParams(cartRepository: CartRepositoryInterface) =
        mapOf("items" to cartRepository.itemsCountLiveData.value, "subtotal" to cartRepository.subtotalAsCurrencyLiveData.value)
}
