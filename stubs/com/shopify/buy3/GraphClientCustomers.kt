// Stand-in for the SDK's customer queries and mutations: customers kept in memory, seeded from
// the catalog's "customers" section; access tokens expire after the catalog's token lifetime.
package com.shopify.buy3

import java.math.BigDecimal
import java.time.Instant
import java.util.UUID

private class CustomerState(
    val customer: Storefront.Customer,
    val password: String
)

private object Customers {
    val byEmail: MutableMap<String, CustomerState> by lazy {
        Catalog.data.getAsJsonArray("customers").map { it.asJsonObject }.associateTo(mutableMapOf()) { c ->
            val address = c.getAsJsonObject("address")?.let { a ->
                fun field(name: String) = a.get(name)?.asString
                Storefront.MailingAddress(
                    c["firstName"].asString, c["lastName"].asString, field("address1"), field("address2"), field("city"),
                    field("province"), field("country"), field("zip"), c.get("phone")?.asString
                )
            }
            val orders = c.getAsJsonArray("orders")?.map { it.asJsonObject }?.map {
                Storefront.Order(Storefront.ID(it["id"].asString), it["orderNumber"].asInt, BigDecimal(it["totalPrice"].asString), it["processedAt"].asString)
            }.orEmpty()
            val email = c["email"].asString.lowercase()
            email to CustomerState(
                Storefront.Customer(Storefront.ID(c["id"].asString), email, c["firstName"].asString, c["lastName"].asString, c.get("phone")?.asString, address, orders),
                c["password"].asString
            )
        }
    }

    /** Customer email by access token, with the token's expiry. */
    val tokens = mutableMapOf<String, Pair<String, Instant>>()

    fun byToken(token: String): CustomerState {
        val (email, expiresAt) = tokens[token] ?: throw GraphError("Invalid access token")
        if (!expiresAt.isAfter(Instant.now())) throw GraphError("Access token has expired")
        return byEmail.getValue(email)
    }
}

internal val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

/**
 * Shopify returns invalid emails, taken emails, short passwords and bad credentials as customer
 * user errors in the payload of a successful call. Here they reach failure as a GraphError, as in
 * customerAccessTokenCreate below.
 */
fun GraphClient.customerCreate(
    firstName: String, lastName: String, email: String, password: String,
    success: (Storefront.Customer) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) {
    val key = email.trim().lowercase()
    when {
        !emailPattern.matches(key) -> throw GraphError("Email is invalid")
        Customers.byEmail.containsKey(key) -> throw GraphError("Email has already been taken")
        password.length < 5 -> throw GraphError("Password is too short (minimum is 5 characters)")
    }
    val customer = Storefront.Customer(Storefront.ID("gid://shopify/Customer/${UUID.randomUUID()}"), key, firstName, lastName)
    Customers.byEmail[key] = CustomerState(customer, password)
    customer
}

fun GraphClient.customerAccessTokenCreate(
    email: String, password: String,
    success: (Storefront.CustomerAccessToken) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) {
    val key = email.trim().lowercase()
    val state = Customers.byEmail[key]?.takeIf { it.password == password } ?: throw GraphError("Unidentified customer")
    val token = UUID.randomUUID().toString().replace("-", "")
    val expiresAt = Instant.now().plusSeconds(Catalog.data["customerTokenLifetimeSeconds"].asLong)
    Customers.tokens[token] = state.customer.email to expiresAt
    Storefront.CustomerAccessToken(token, expiresAt.toString())
}

/**
 * The Storefront API answers an unknown or expired token with a null customer rather than an
 * error; here both cases fail through byToken.
 */
fun GraphClient.customer(
    accessToken: String, success: (Storefront.Customer) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) { Customers.byToken(accessToken).customer }

fun GraphClient.customerRecover(
    email: String, success: (Unit) -> Unit, failure: ((GraphError) -> Unit)?
): QueryGraphCall = GraphClient.answer(success, failure) {
    if (!Customers.byEmail.containsKey(email.trim().lowercase())) throw GraphError("Could not find customer")
}
