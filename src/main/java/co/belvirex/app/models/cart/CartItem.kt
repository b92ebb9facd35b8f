package co.belvirex.app.models.cart

import com.shopify.buy3.Storefront
import java.io.Serializable
import java.math.BigDecimal

/**
 * One line of the bag: a variant of a product and how many of it.
 */
class CartItem(
    val product: Storefront.Product,
    val variant: Storefront.ProductVariant,
    var quantity: Int = 1
) : Serializable {

    /**
     * Always the variant's current price, never stored.
     */
    val price: BigDecimal get() = variant.price

    /** The subscription price when the item is bought as a subscription. */
    var rechargePrice: BigDecimal? = null

    /**
     * An overload, not an override of Any.equals. It matches on product id and the variant id's
     * string form.
     */
    fun equals(product: Storefront.Product, variantId: String?): Boolean =
        this.product.id == product.id && variant.id.toString() == variantId
}
