/*
 * Maps lower-case JSON values onto enums through Gson's SerializedName, so that "fixed_amount"
 * reads as FIXED_AMOUNT. isSubscriptionOnly accepts null and returns false for it.
 */
package co.belvirex.app.utils.enums.recharge

import com.google.gson.annotations.SerializedName

enum class RechargeDiscountType {
    @SerializedName("percentage") PERCENTAGE,
    @SerializedName("fixed_amount") FIXED_AMOUNT
}

enum class RechargeOrderIntervalUnit {
    @SerializedName("day") DAY,
    @SerializedName("week") WEEK,
    @SerializedName("month") MONTH
}

enum class RechargePurchaseOption {
    @SerializedName("onetime") ONETIME,
    @SerializedName("subscription_only") SUBSCRIPTION_ONLY,
    @SerializedName("subscription_and_onetime") SUBSCRIPTION_AND_ONETIME
}

fun RechargePurchaseOption?.isSubscriptionOnly(): Boolean = this == RechargePurchaseOption.SUBSCRIPTION_ONLY
