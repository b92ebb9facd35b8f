// Stand-in for com.shopify.buy3.QueryGraphCall: a pending storefront request that can be cancelled.
package com.shopify.buy3

interface QueryGraphCall {
    val isCanceled: Boolean
    fun cancel()
}

/** Error answered by the stand-in storefront, as the SDK's GraphError. */
open class GraphError(message: String) : Exception(message)
