/*
 * Wraps storefront customer calls and forwards each one to the shared client, reshaping the
 * success value where needed. Most methods turn the store's GraphError into UserException through
 * ShopifyClient.userError. resetPassword hands on the error's message text instead, or an empty
 * string when it has none.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient.userError
import com.shopify.buy3.Storefront
import com.shopify.buy3.customer
import com.shopify.buy3.customerAccessTokenCreate
import com.shopify.buy3.customerCreate
import com.shopify.buy3.customerRecover

/**
 * Customer accounts on the storefront; the store's errors come back as UserException.
 */
object UserDataSource {

    /**
     * A getter, so each call reads the lazily built shared client.
     */
    private val client get() = ShopifyClient.graphClient

    fun createCustomer(
        firstName: String, lastName: String, email: String, password: String,
        success: (Storefront.Customer) -> Unit, failure: (Exception) -> Unit
    ) {
        client.customerCreate(firstName, lastName, email, password, success, userError(failure))
    }

    fun authenticateUser(
        email: String, password: String,
        success: (UserToken, Storefront.CustomerAccessToken) -> Unit, failure: (Exception) -> Unit
    ) {
        client.customerAccessTokenCreate(email, password, {
            // Keeps both forms: the app's UserToken built from the token and its expiry, and the
            // raw storefront object.
            success(UserToken(it.accessToken, it.expiresAt), it)
        }, userError(failure))
    }

    fun fetchCustomer(token: String, success: (Storefront.Customer?) -> Unit, failure: (Exception) -> Unit) {
        client.customer(token, success, userError(failure))
    }

    fun fetchOrders(token: String, success: (List<Storefront.Order>?) -> Unit, failure: (Exception) -> Unit) {
        // Reuses the customer query and passes on only its orders.
        client.customer(token, { success(it.orders) }, userError(failure))
    }

    fun resetPassword(email: String, success: () -> Unit, failure: (String) -> Unit) {
        client.customerRecover(email, { success() }, { failure(it.message.orEmpty()) })
    }
}
