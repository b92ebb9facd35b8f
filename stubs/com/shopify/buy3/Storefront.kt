// Stand-in for the Shopify Mobile Buy SDK (com.shopify.buy3), which no registry here serves.
// Only the storefront types and members that the app calls, written from its callers; the data
// comes from the in-memory storefront in GraphClient.kt.
package com.shopify.buy3

import java.io.Serializable
import java.math.BigDecimal

/**
 * Holds the storefront data types as plain serializable value classes that the caller builds
 * through constructors, with the answers coming from an in-memory storefront; the SDK's Storefront
 * types are instead filled in from the server's GraphQL answers.
 */
class Storefront {

    class ID(private val id: String) : Serializable {
        override fun toString() = id
        override fun equals(other: Any?) = other is ID && other.id == id
        override fun hashCode() = id.hashCode()
    }

    class Image(val originalSrc: String) : Serializable

    class SelectedOption(val name: String, val value: String) : Serializable

    class ProductVariant(
        val id: ID,
        val title: String,
        val price: BigDecimal,
        val sku: String? = null,
        val barcode: String? = null,
        val availableForSale: Boolean = true,
        val selectedOptions: List<SelectedOption> = emptyList()
    ) : Serializable

    class Product(
        val id: ID,
        val title: String,
        val handle: String,
        val productType: String = "",
        val tags: List<String> = emptyList(),
        val createdAt: String = "",
        val images: List<Image> = emptyList(),
        val variants: List<ProductVariant> = emptyList()
    ) : Serializable {
        val availableForSale: Boolean get() = variants.any { it.availableForSale }
        /**
         * Here the availability above and this lowest price are worked out from the variants,
         * giving false and zero when there are none, rather than read from the server's answer.
         */
        val minPrice: BigDecimal get() = variants.minOfOrNull { it.price } ?: BigDecimal.ZERO
    }

    class Collection(
        val id: ID,
        val title: String,
        val handle: String,
        val image: Image? = null,
        val productIds: List<String> = emptyList()
    ) : Serializable

    class MailingAddress(
        val firstName: String? = null,
        val lastName: String? = null,
        val address1: String? = null,
        val address2: String? = null,
        val city: String? = null,
        val province: String? = null,
        val country: String? = null,
        val zip: String? = null,
        val phone: String? = null
    ) : Serializable

    class Order(
        val id: ID,
        val orderNumber: Int,
        val totalPrice: BigDecimal,
        val processedAt: String
    ) : Serializable

    class Customer(
        val id: ID,
        val email: String,
        val firstName: String?,
        val lastName: String?,
        val phone: String? = null,
        val defaultAddress: MailingAddress? = null,
        val orders: List<Order> = emptyList()
    ) : Serializable

    class CustomerAccessToken(val accessToken: String, val expiresAt: String) : Serializable

    class CheckoutLineItemInput(val variantId: ID, val quantity: Int) : Serializable

    class CheckoutLineItem(val variantId: ID, val title: String, val quantity: Int, val unitPrice: BigDecimal) : Serializable

    class ShippingRate(val handle: String, val title: String, val price: BigDecimal) : Serializable

    class DiscountApplication(val code: String, val amount: BigDecimal) : Serializable

    class AppliedGiftCard(val lastCharacters: String, val amountUsed: BigDecimal, val balance: BigDecimal) : Serializable

    class Checkout(
        val id: ID,
        val webUrl: String,
        val email: String?,
        val note: String?,
        val lineItems: List<CheckoutLineItem>,
        val shippingAddress: MailingAddress?,
        val availableShippingRates: List<ShippingRate>,
        val shippingLine: ShippingRate?,
        val discountApplications: List<DiscountApplication>,
        val appliedGiftCards: List<AppliedGiftCard>,
        val subtotalPrice: BigDecimal,
        val totalTax: BigDecimal,
        val totalPrice: BigDecimal,
        val paymentDue: BigDecimal,
        val requiresShipping: Boolean,
        val ready: Boolean
    ) : Serializable

    /** A card payment's outcome: card payments are billing, and the stand-in leaves them unpaid. */
    class Payment(val id: ID, val ready: Boolean, val errorMessage: String?, val checkout: Checkout) : Serializable

    enum class ProductCollectionSortKeys {
        TITLE, PRICE, BEST_SELLING, CREATED, ID, MANUAL, COLLECTION_DEFAULT, RELEVANCE
    }

    /** One page of a paged answer: the items and the cursor to continue after, null on the last page. */
    class Page<T>(val items: List<T>, val endCursor: String?) {
        val hasNextPage: Boolean get() = endCursor != null
    }
}
