/*
 * Keeps the signed-in Shopify customer: the token and email live in PreferencesHelper, while the
 * fetched Storefront.Customer is held only in memory. Signing in stores the token and email, then
 * fetchUser loads the customer with that token. Every successful fetch passes through updateUser,
 * which caches the customer and, when Recharge is enabled, asks BelvirexUserRepository to identify
 * the user. Lookups that need a customer treat an expired token as signed out.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.recharge.RechargeRepository
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import com.shopify.buy3.Storefront

/**
 * Repository for the data layer of retrieving user info
 */
object UserRepository : UserRepositoryInterface {

    override var userToken: UserToken?
        get() = PreferencesHelper.userToken
        set(value) {
            PreferencesHelper.userToken = value
        }

    /**
     * A blank stored email reads as null.
     */
    override var userEmail: String?
        get() = PreferencesHelper.userEmail.takeIf { !it.isNullOrBlank() }
        set(value) {
            PreferencesHelper.userEmail = value
        }


    /**
     * In this file it is set only through updateUser.
     */
    var user: Storefront.Customer? = null

    /**
     * True when isExpired reports false for the stored token.
     */
    val isUserLoggedIn: Boolean
        get() {
            return !userToken.isExpired()
        }

    override fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        success: (customer: Storefront.Customer) -> Unit,
        failure: (exception: Exception) -> Unit
    ) {
        UserDataSource.createCustomer(
            firstName,
            lastName,
            email,
            password,
            { customer -> success(customer) },
            { exception -> failure(exception) }
        )
    }

    override fun authenticateUser(
        email: String,
        password: String,
        success: (user: Storefront.Customer?) -> Unit,
        failure: (exception: Exception) -> Unit
    ) {
        // The token and email must be saved before fetchUser runs, since fetchUser reads the token
        // from userToken; success then receives the fetched customer, not the token.
        UserDataSource.authenticateUser(
            email = email,
            password = password,
            success = { token, _ ->
                userToken = token
                userEmail = email
                fetchUser(success, failure)
            },
            failure = { exception -> failure(exception) }
        )
    }

    override fun getUser(
        success: (user: Storefront.Customer?) -> Unit,
        failure: (exception: Exception) -> Unit
    ) {
        this.fetchUser(success, failure)
    }

    /**
     * An expired token answers null at once without a request. Otherwise the id comes from a fresh
     * fetch, and if that fetch fails while failure is null, action is never called.
     */
    override fun getUserId(action: (userId: String?) -> Unit, failure: ((exception: Exception) -> Unit)?) {
        return if (userToken.isExpired()) {
            action(null)
        } else {
            fetchUser({ customer -> action(customer?.id?.toString()) }, failure)
        }
    }

    override fun getUserEmail(action: (userEmail: String?) -> Unit, failure: ((exception: Exception) -> Unit)?) {
        return if (userToken.isExpired()) {
            action(null)
        } else {
            fetchUser({ customer -> action(customer?.email) }, failure)
        }
    }

    override fun getUserOrders(
        success: (orders: List<Storefront.Order>?) -> Unit,
        failure: (exception: Exception) -> Unit
    ) {
        // A missing, blank or expired token reports success with null orders rather than calling
        // failure.
        userToken?.token?.let {
            if (userToken.isExpired() || it.isNullOrBlank()) {
                success(null)
            } else {
                UserDataSource.fetchOrders(it, success, failure)
            }
        } ?: run {
            success(null)
        }
    }

    /**
     * Drops only the in-memory customer; userToken and userEmail stay stored.
     */
    override fun clear() {
        updateUser(null)
    }


    private fun fetchUser(
        success: (customer: Storefront.Customer?) -> Unit,
        failure: ((exception: Exception) -> Unit)? = null
    ) {
        // With no token, failure gets a not-logged-in exception; if failure is null, neither
        // callback runs.
        userToken?.token?.let {
            UserDataSource.fetchCustomer(
                it,
                { customer ->
                    updateUser(customer)
                    success(customer)
                },
                { exception -> failure?.invoke(exception) }
            )
        } ?: failure?.invoke(Exception("User not logged in"))
    }

    override fun resetUserPassword(email: String, success: () -> Unit, failure: (error: String) -> Unit) {
        UserDataSource.resetPassword(email, success, failure)
    }

    /**
     * Identification runs only for a non-null customer, so clear never triggers it.
     */
    internal fun updateUser(user: Storefront.Customer?) {
        this.user = user
        if (user != null && RechargeRepository.isEnabled) {
            BelvirexUserRepository.identifyUser()
        }
    }
}
