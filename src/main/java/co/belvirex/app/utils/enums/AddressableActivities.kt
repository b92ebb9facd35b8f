package co.belvirex.app.utils.enums

import android.content.Intent

/**
 * Screens of feature modules, started by class name so that the base module needs no reference to them.
 */
enum class AddressableActivities(private val className: String) {
    CART_ACTIVITY("co.belvirex.app.cart.modules.cart.CartActivity"),
    PRODUCT_DETAILS_ACTIVITY("co.belvirex.app.productdetails.modules.productdetails.ProductDetailsActivity");

    /**
     * packageName is the app's package. The named class must exist in the installed app for the
     * intent to start.
     */
    fun getIntentFor(packageName: String): Intent = Intent().setClassName(packageName, className)
}
