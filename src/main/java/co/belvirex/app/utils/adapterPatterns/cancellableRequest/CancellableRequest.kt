package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.shopify.buy3.QueryGraphCall
import okhttp3.Call

/**
 * Lets callers cancel backend and storefront calls alike.
 */
interface CancellableRequest {
    fun cancel()
}

/** A backend call as a CancellableRequest; cancelling without a call does nothing. */
class CancellableCallAdapter(private val call: Call?) : CancellableRequest {
    override fun cancel() {
        call?.cancel()
    }
}

/** A storefront call as a CancellableRequest. */
class CancellableGraphCallAdapter(private val call: QueryGraphCall?) : CancellableRequest {
    override fun cancel() {
        // With a null call, cancel does nothing.
        call?.cancel()
    }
}
