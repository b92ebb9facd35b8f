/*
 * Holds one purchase choice: its purchase type, its amount as text and, optionally, a discounted
 * amount, an interval and a discount.
 */
package co.belvirex.app.utils.pokos

import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.enums.recharge.RechargeOrderIntervalUnit

data class RechargeSubscriptionOption(
    val purchaseType: PurchaseType,
    val amount: String?,
    val discountedAmount: String? = null,
    val intervalUnit: RechargeOrderIntervalUnit? = null,
    val intervalFrequency: Int? = null,
    val discountAmount: Int? = null
)
