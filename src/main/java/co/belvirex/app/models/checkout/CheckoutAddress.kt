/*
 * Holds a mutable, serializable postal address with contact fields. It can turn the address into
 * one display line and can build one from a Storefront customer.
 */
package co.belvirex.app.models.checkout

import com.shopify.buy3.Storefront
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so CheckoutAddress() is an empty address.
 */
data class CheckoutAddress(
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var address1: String? = null,
    var address2: String? = null,
    var city: String? = null,
    var province: String? = null,
    var country: String? = null,
    var zip: String? = null,
    var phone: String? = null
) : Serializable {

    /** One line for display, e.g. "1 Main St, Springfield, IL 62701, United States". */
    val readableAddress: String?
        get() = listOfNotNull(address1, address2, city, listOfNotNull(province, zip).joinToString(" ").ifBlank { null }, country)
            .filter { it.isNotBlank() }
            .joinToString(", ")
            .ifBlank { null }

    companion object {
        /**
         * Names and phone come from the default address and fall back to the customer's own. Email
         * always comes from the customer. All other fields stay null when there is no default
         * address.
         */
        fun from(customer: Storefront.Customer): CheckoutAddress {
            val address = customer.defaultAddress
            return CheckoutAddress(
                address?.firstName ?: customer.firstName,
                address?.lastName ?: customer.lastName,
                customer.email,
                address?.address1,
                address?.address2,
                address?.city,
                address?.province,
                address?.country,
                address?.zip,
                address?.phone ?: customer.phone
            )
        }
    }
}
