/*
 * Declares a stored auth token and a user identification call with optional callbacks, which may
 * return a cancellable request or null.
 */
package co.belvirex.app.utils.repositories.tapcartuser

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

interface BelvirexUserRepositoryInterface {
    var authToken: String?
    fun identifyUser(success: ((String) -> Unit)? = null, failure: ((Throwable) -> Unit)? = null): CancellableRequest?
}
