package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.extensions.getAsCurrency
import java.math.BigDecimal

interface CartRepositoryInterface {
    val productsLiveData: LiveData<List<CartItem>>
    val itemsCountLiveData: LiveData<Int>
    val subtotalAsCurrencyLiveData: LiveData<String>
    fun addProduct(item: CartItem)
    fun fetchCart()
}

/**
 * The bag, kept in the app: adding a variant already in it raises its quantity.
 */
object CartRepository : CartRepositoryInterface {

    /**
     * Only changed through the methods below, each ending in publish, so the LiveData copies stay
     * in step.
     */
    private val items = mutableListOf<CartItem>()

    override val productsLiveData = MutableLiveData<List<CartItem>>(emptyList())
    override val itemsCountLiveData = MutableLiveData(0)
    override val subtotalAsCurrencyLiveData = MutableLiveData<String>()

    /**
     * Price times quantity, summed: 49.00 × 1 plus 49.00 × 2 gives 147.00. An empty bag gives
     * zero.
     */
    val subtotal: BigDecimal
        get() = items.sumOf { it.price * BigDecimal(it.quantity) }

    val subtotalAsCurrency: String?
        get() = subtotal.getAsCurrency()

    fun getProducts(): List<CartItem>? = items.toList()

    override fun addProduct(item: CartItem) {
        // A match on product and variant id takes the added quantity: adding 1 to a line of 2
        // gives 3.
        items.find { it.equals(item.product, item.variant.id.toString()) }
            ?.let { it.quantity += item.quantity }
            ?: items.add(item)
        publish()
    }

    override fun fetchCart() {
        publish()
    }

    /** Sets how many of an item the bag holds; zero removes it. */
    fun updateQuantity(item: CartItem, quantity: Int) {
        // Zero or a negative quantity removes the item.
        if (quantity > 0) item.quantity = quantity else items.remove(item)
        publish()
    }

    fun clear() {
        items.clear()
        publish()
    }

    /** Set at once (the bag changes on the main thread), so no change waits in the looper. */
    private fun publish() {
        // A copy, so observers never hold the list that later changes.
        productsLiveData.value = items.toList()
        itemsCountLiveData.value = items.sumOf { it.quantity }
        subtotalAsCurrencyLiveData.value = subtotalAsCurrency
    }
}
