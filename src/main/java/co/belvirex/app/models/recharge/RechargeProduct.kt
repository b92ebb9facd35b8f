/*
 * Models a Recharge subscription product and turns it into the purchase choices offered for a cart
 * item. The companion's deserialize builds an instance from a loosely typed map, reading top-level
 * keys and a nested subscription defaults map, and leaves absent or mistyped values null or empty.
 * getSubscriptionOptions pairs the parsed option, unit, frequencies and discount with the cart
 * item's prices.
 */
package co.belvirex.app.models.recharge

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.enums.recharge.RechargeDiscountType
import co.belvirex.app.utils.enums.recharge.RechargeOrderIntervalUnit
import co.belvirex.app.utils.enums.recharge.RechargePurchaseOption
import co.belvirex.app.utils.enums.recharge.isSubscriptionOnly
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption
import com.google.gson.Gson

data class RechargeProduct(
    var id: String? = null,
    var discountType: RechargeDiscountType? = null,
    var orderIntervalUnit: RechargeOrderIntervalUnit? = null,
    var purchaseOption: RechargePurchaseOption? = null,
    var discountAmount: Int? = null,
    var selectedIntervalFrequency: Int? = null,
    var intervalFrequencyOptions: List<Int> = emptyList(),
    var selectedPurchaseType: PurchaseType? = null,
    var image: RechargeImage? = null,
) {
    /**
     * Puts the one-time choice first, when allowed, followed by one subscription choice per
     * frequency. For example, frequencies [1, 2] on a product that is not subscription-only yield
     * three options.
     */
    fun getSubscriptionOptions(item: CartItem): List<RechargeSubscriptionOption> {
        val subscriptionOptions = ArrayList<RechargeSubscriptionOption>()

        val intervalsList = getSubscriptionIntervalsList(item)

        if (!purchaseOption.isSubscriptionOnly()) {
            val oneTimeOption = RechargeSubscriptionOption(
                purchaseType = PurchaseType.ONE_TIME,
                amount = item.price.getAsCurrency()
            )
            subscriptionOptions.add(oneTimeOption)
        }

        subscriptionOptions.addAll(intervalsList)

        return subscriptionOptions
    }

    private fun getSubscriptionIntervalsList(item: CartItem): List<RechargeSubscriptionOption> {
        // The order follows intervalFrequencyOptions. Every entry shares the same unit, discount
        // and prices and differs only in frequency, and an empty list adds no subscription
        // options.
        return intervalFrequencyOptions.map {
            RechargeSubscriptionOption(
                PurchaseType.SUBSCRIPTION,
                item.price.getAsCurrency(),
                item.rechargePrice?.getAsCurrency(),
                orderIntervalUnit,
                it,
                discountAmount
            )
        }
    }

    companion object {
        private const val SHOPIFY_PRODUCT_ID = "shopify_product_id"
        private const val IMAGES = "images"
        private const val ORIGINAL = "original"
        private const val SUBSCRIPTION_DEFAULTS = "subscription_defaults"
        private const val ORDER_INTERVAL_UNIT = "order_interval_unit"
        private const val ORDER_INTERVAL_FREQUENCY_OPTIONS = "order_interval_frequency_options"
        private const val DISCOUNT_TYPE = "discount_type"
        private const val DISCOUNT_AMOUNT = "discount_amount"
        private const val STOREFRONT_PURCHASE_OPTIONS = "storefront_purchase_options"

        /**
         * Maps HashMap to [RechargeProduct] Object
         * @param hashMap Map of Recharge product data
         * @return A new instance of [RechargeProduct] containing data from hash map
         */
        fun deserialize(
            hashMap: HashMap<String, Any?>
        ): RechargeProduct {
            val rechargeProduct = RechargeProduct()
            // Only a Long is accepted, so 123L becomes "123", while any other type leaves id null.
            rechargeProduct.id = (hashMap[SHOPIFY_PRODUCT_ID] as? Long)?.toString()

            // The amount may arrive as a Double or an Int. A Double is truncated, so 12.9 becomes
            // 12, and any other type gives null.
            rechargeProduct.discountAmount =
                if (hashMap[DISCOUNT_AMOUNT] is Double) (hashMap[DISCOUNT_AMOUNT] as? Double)?.toInt() else hashMap[DISCOUNT_AMOUNT] as? Int

            rechargeProduct.discountType =
                (hashMap[DISCOUNT_TYPE] as? String)?.let { type ->
                    Gson().fromJson(type, RechargeDiscountType::class.java)
                }

            // An image object is always set, with src null when the images map or its original
            // entry is missing.
            rechargeProduct.image =
                RechargeImage(src = (hashMap[IMAGES] as? HashMap<String, Any>)?.get(ORIGINAL) as String?)

            (hashMap[SUBSCRIPTION_DEFAULTS] as? HashMap<String, Any>)?.let { subDefault ->
                rechargeProduct.orderIntervalUnit =
                    (subDefault[ORDER_INTERVAL_UNIT] as? String)?.let { unit ->
                        Gson().fromJson(unit, RechargeOrderIntervalUnit::class.java)
                    }

                // The unit, purchase option and frequencies are read only when the subscription
                // defaults map is present; otherwise they keep their null and empty defaults.
                rechargeProduct.purchaseOption =
                    (subDefault[STOREFRONT_PURCHASE_OPTIONS] as? String)?.let { options ->
                        Gson().fromJson(options, RechargePurchaseOption::class.java)
                    }

                // Frequencies arrive as strings and are converted, so ["1", "3"] becomes [1, 3],
                // and a missing list becomes empty.
                rechargeProduct.intervalFrequencyOptions =
                    (subDefault[ORDER_INTERVAL_FREQUENCY_OPTIONS] as? ArrayList<String>)
                        ?.map { it.toInt() } ?: emptyList()
            }

            return rechargeProduct
        }
    }
}
