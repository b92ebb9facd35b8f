/*
 * Called when a scrolling list reaches its end; it has no default.
 */
package co.belvirex.app.utils.listeners

interface ScrollBottomListener {
    fun onBottomReached()
}
