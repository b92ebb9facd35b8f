/*
 * Identifies the signed-in customer with the Belvirex user service and keeps that service's auth
 * token. identifyUser gathers the customer id and token from UserRepository and the Shopify key
 * and store from the configuration. It passes them to BelvirexUserDataSource and wraps the
 * resulting call so the caller can cancel it.
 */
package co.belvirex.app.utils.repositories.tapcartuser

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.belvirex.user.BelvirexUserDataSource
import co.belvirex.app.utils.extensions.getIfNotBlank
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.repositories.user.UserRepository

object BelvirexUserRepository : BelvirexUserRepositoryInterface {

    /**
     * Reads and writes go straight to PreferencesHelper; nothing is cached in this object.
     */
    override var authToken: String?
        get() = PreferencesHelper.belvirexAuthToken
        set(value) {
            PreferencesHelper.belvirexAuthToken = value
        }

    override fun identifyUser(success: ((String) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableRequest? {
        // Uses the stored app id, falling back to the configured identifyUserAppId as
        // getIfNotBlank decides.
        val appId: String = PreferencesHelper.appId.getIfNotBlank {
            BelvirexConfiguration.identifyUserAppId
        }.toString()
        val tokenExpiration = UserRepository.userToken?.expiration.toString()
        val externalId = UserRepository.user?.id?.toString()
        val externalToken = UserRepository.userToken?.token
        val shopifyKey = BelvirexConfiguration.app?.shopifyApiKey
        val shopifyStore = BelvirexConfiguration.app?.shopifyStore
        // When safeLet yields null, no request is made: failure receives defaultException and call
        // stays null.
        val call = safeLet(externalId, externalToken, shopifyKey, shopifyStore) { id, token, key, store ->
            return@safeLet BelvirexUserDataSource.identifyUser(
                appId = appId,
                externalId = id,
                externalToken = token,
                externalTokenExpiration = tokenExpiration,
                shopifyKey = key,
                shopifyStore = store,
                success = success,
                failure = failure
            )
        } ?: run {
            failure?.invoke(defaultException)
            null
        }
        // A CancellableCallAdapter is returned even when no request was made.
        return CancellableCallAdapter(call)
    }

    /**
     * One shared instance, passed to failure whenever identification cannot start.
     */
    private val defaultException = Exception("Unable to identify customer")
}
