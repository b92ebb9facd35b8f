// Stand-in for the SDK's checkout mutations: checkouts kept in memory and computed from their line
// items, the catalog's shipping rates, tax rate, discount codes and gift cards. Card payments are
// billing: they are always answered unpaid.
package com.shopify.buy3

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

private class CheckoutState(
    val id: String,
    var lineItems: List<Storefront.CheckoutLineItem>,
    var email: String? = null,
    var note: String? = null,
    var shippingAddress: Storefront.MailingAddress? = null,
    var shippingHandle: String? = null,
    var discountCode: String? = null,
    val giftCards: MutableList<String> = mutableListOf()
)

private object Checkouts {
    val byId = mutableMapOf<String, CheckoutState>()
    var next = 1

    private fun money(value: String) = BigDecimal(value).setScale(2, RoundingMode.HALF_UP)

    fun ratesFor(address: Storefront.MailingAddress?): List<Storefront.ShippingRate> {
        val rates = address?.country?.let { Catalog.data.getAsJsonObject("shippingRates").getAsJsonArray(it) } ?: return emptyList()
        return rates.map { it.asJsonObject }.map { Storefront.ShippingRate(it["handle"].asString, it["title"].asString, money(it["price"].asString)) }
    }

    fun discount(code: String): JsonObject? =
        Catalog.data.getAsJsonArray("discountCodes").map { it.asJsonObject }.find { it["code"].asString.equals(code, ignoreCase = true) }

    fun giftCard(code: String): JsonObject? =
        Catalog.data.getAsJsonArray("giftCards").map { it.asJsonObject }.find { it["code"].asString.equals(code.replace(" ", ""), ignoreCase = true) }

    fun discountAmount(code: String, subtotal: BigDecimal): BigDecimal {
        val rule = discount(code) ?: return BigDecimal.ZERO
        val value = BigDecimal(rule["value"].asString)
        val amount = if (rule["type"].asString == "percentage") subtotal * value / BigDecimal(100) else value
        return amount.min(subtotal).setScale(2, RoundingMode.HALF_UP)
    }

    fun subtotal(state: CheckoutState): BigDecimal = state.lineItems.sumOf { it.unitPrice * BigDecimal(it.quantity) }

    fun build(shopDomain: String, state: CheckoutState): Storefront.Checkout {
        val subtotal = subtotal(state)
        val discounts = state.discountCode?.let { listOf(Storefront.DiscountApplication(it, discountAmount(it, subtotal))) }.orEmpty()
        val taxable = subtotal - discounts.sumOf { it.amount }
        val rates = ratesFor(state.shippingAddress)
        val shippingLine = rates.find { it.handle == state.shippingHandle }
        val tax = (taxable * BigDecimal(Catalog.data["taxRate"].asString)).setScale(2, RoundingMode.HALF_UP)
        val total = taxable + (shippingLine?.price ?: BigDecimal.ZERO) + tax
        var due = total
        val giftCards = state.giftCards.map { code ->
            val balance = money(giftCard(code)!!["balance"].asString)
            val used = balance.min(due)
            due -= used
            Storefront.AppliedGiftCard(code.takeLast(4), used, balance - used)
        }
        return Storefront.Checkout(
            Storefront.ID(state.id), "https://$shopDomain/checkouts/${state.id.substringAfterLast('/')}",
            state.email, state.note, state.lineItems, state.shippingAddress, rates, shippingLine, discounts, giftCards,
            subtotal, tax, total, due, true, true
        )
    }
}

private fun checkoutLineItems(inputs: List<Storefront.CheckoutLineItemInput>) = inputs.map { input ->
    val variant = Catalog.products.flatMap { it.variants }.find { it.id == input.variantId }
        ?: throw GraphError("Variant not found: ${input.variantId}")
    if (!variant.availableForSale) throw GraphError("${variant.title} is sold out")
    val product = Catalog.products.first { it.variants.contains(variant) }
    Storefront.CheckoutLineItem(variant.id, "${product.title} - ${variant.title}", input.quantity, variant.price)
}

/**
 * Shopify reports rejected checkout input, such as unknown or sold-out variants, as user errors in
 * the mutation payload while the call itself succeeds. Here every such case goes to failure as a
 * GraphError instead, and the same holds for the updates below.
 */
fun GraphClient.checkoutCreate(
    lineItems: List<Storefront.CheckoutLineItemInput>,
    success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) {
    val items = checkoutLineItems(lineItems)
    if (items.isEmpty()) throw GraphError("Line items can't be empty")
    val state = CheckoutState("gid://shopify/Checkout/${Checkouts.next++}", items)
    Checkouts.byId[state.id] = state
    Checkouts.build(shopDomain, state)
}

private fun GraphClient.update(
    checkoutId: Storefront.ID, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?,
    change: (CheckoutState) -> Unit
): QueryGraphCall = GraphClient.answer(success, failure) {
    val state = Checkouts.byId[checkoutId.toString()] ?: throw GraphError("Checkout does not exist")
    change(state)
    Checkouts.build(shopDomain, state)
}

fun GraphClient.checkout(checkoutId: Storefront.ID, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?) =
    update(checkoutId, success, failure) {}

fun GraphClient.checkoutLineItemsReplace(
    lineItems: List<Storefront.CheckoutLineItemInput>, checkoutId: Storefront.ID,
    success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) { it.lineItems = checkoutLineItems(lineItems) }

fun GraphClient.checkoutAttributesUpdateV2(
    checkoutId: Storefront.ID, note: String, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) { it.note = note }

fun GraphClient.checkoutEmailUpdate(
    checkoutId: Storefront.ID, email: String, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) {
    if (!emailPattern.matches(email)) throw GraphError("Email is invalid")
    it.email = email
}

fun GraphClient.checkoutShippingAddressUpdate(
    checkoutId: Storefront.ID, address: Storefront.MailingAddress, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) {
    if (address.address1.isNullOrBlank() || address.city.isNullOrBlank() || address.country.isNullOrBlank()) {
        throw GraphError("Address is incomplete")
    }
    it.shippingAddress = address
}

fun GraphClient.checkoutShippingLineUpdate(
    checkoutId: Storefront.ID, shippingRateHandle: String, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) {
    if (Checkouts.ratesFor(it.shippingAddress).none { rate -> rate.handle == shippingRateHandle }) {
        throw GraphError("Shipping rate not available")
    }
    it.shippingHandle = shippingRateHandle
}

fun GraphClient.checkoutDiscountCodeApply(
    checkoutId: Storefront.ID, code: String, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) {
    val rule = Checkouts.discount(code) ?: throw GraphError("Discount code $code is not valid")
    val subtotal = Checkouts.subtotal(it)
    rule["minimumSubtotal"]?.asString?.let { minimum ->
        if (subtotal < BigDecimal(minimum)) throw GraphError("Discount code $code requires a subtotal of at least $minimum")
    }
    it.discountCode = rule["code"].asString
}

fun GraphClient.checkoutGiftCardsAppend(
    checkoutId: Storefront.ID, code: String, success: (Storefront.Checkout) -> Unit, failure: ((GraphError) -> Unit)?
) = update(checkoutId, success, failure) {
    val card = Checkouts.giftCard(code) ?: throw GraphError("Gift card code is invalid")
    if (it.giftCards.contains(card["code"].asString)) throw GraphError("Gift card has already been applied")
    it.giftCards.add(card["code"].asString)
}

/**
 * The Storefront API's card completion takes a payment input with amount, idempotency key, billing
 * address and vaulted card id; this stub reads only the checkout id.
 */
fun GraphClient.checkoutCompleteWithCreditCard(
    checkoutId: Storefront.ID, success: (Storefront.Payment) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) {
    val state = Checkouts.byId[checkoutId.toString()] ?: throw GraphError("Checkout does not exist")
    Storefront.Payment(Storefront.ID("${state.id}/payment"), false, "Card payments are not available", Checkouts.build(shopDomain, state))
}
