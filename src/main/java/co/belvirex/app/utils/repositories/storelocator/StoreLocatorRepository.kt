package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.settings.Store
import co.belvirex.app.utils.BelvirexConfiguration

interface StoreLocatorRepositoryInterface {
    val stores: List<Store>
    var selectedStore: Store?
    val hasSelectedStore: Boolean
}

/**
 * The stores for pickup from the settings, and the one chosen for this order.
 */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    /**
     * Empty when the app or its settings are not loaded.
     */
    override val stores: List<Store>
        get() = BelvirexConfiguration.app?.settings?.stores.orEmpty()

    /**
     * Kept in memory only; emptyBag in the tests resets it.
     */
    override var selectedStore: Store? = null

    override val hasSelectedStore: Boolean
        get() = selectedStore != null
}
