/*
 * Declares the customer's stored token and email, plus calls that create, sign in, load, clear and
 * reset the password of a customer, each reporting through callbacks.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import com.shopify.buy3.Storefront

interface UserRepositoryInterface {
    var userToken: UserToken?
    var userEmail: String?

    fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        success: (customer: Storefront.Customer) -> Unit,
        failure: (exception: Exception) -> Unit
    )

    /**
     * Success may carry a null customer.
     */
    fun authenticateUser(
        email: String,
        password: String,
        success: (user: Storefront.Customer?) -> Unit,
        failure: (exception: Exception) -> Unit
    )

    fun getUser(success: (user: Storefront.Customer?) -> Unit, failure: (exception: Exception) -> Unit)
    /**
     * The failure callback is optional here, unlike the calls above.
     */
    fun getUserId(action: (userId: String?) -> Unit, failure: ((exception: Exception) -> Unit)?)
    fun getUserEmail(action: (userEmail: String?) -> Unit, failure: ((exception: Exception) -> Unit)?)
    fun getUserOrders(success: (orders: List<Storefront.Order>?) -> Unit, failure: (exception: Exception) -> Unit)
    fun clear()
    /**
     * Failure gets a message string rather than an exception.
     */
    fun resetUserPassword(email: String, success: () -> Unit, failure: (error: String) -> Unit)
}
