/*
 * Maps the configured Shopify store name to store-specific string resources, texts and yes/no
 * feature checks. Each check reads the store name afresh from BelvirexConfiguration and compares
 * it with fixed names. The two language checks ask AppSwitchRepository instead, and the texts
 * prefer theme options over string resources.
 */
package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.constants.ShopifyConstants
import co.belvirex.app.utils.extensions.equalsToAtLeastOne
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

/**
 * Store-specific texts and checks based on the configured Shopify store
 */
object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {

    /**
     * Replaceable through reset; only getFoursixtyHeaderMessage reads it.
     */
    private var resourceRepository: ResourceRepositoryInterface = ResourceRepository

    /**
     * A getter with no backing field, so a changed app configuration is seen on the next call; it
     * is null when no app is configured.
     */
    private val shopifyStore: String?
        get() = BelvirexConfiguration.app?.shopifyStore

    /**
     * Store sample-store-a gets the cart wording; every other store, including a null store name,
     * gets the bag wording.
     */
    override fun getMyCartRes(): Int {
        return if (shopifyStore == "sample-store-a") {
            R.string.my_cart
        } else {
            R.string.my_bag
        }
    }

    override fun getAddToCartRes(): Int {
        return if (shopifyStore == "sample-store-a") {
            R.string.add_to_cart
        } else {
            R.string.add_to_bag
        }
    }

    /**
     * The theme option text is used when present; only when it is null does the string resource
     * apply.
     */
    override fun getAddCheckoutNotesMessage(): String {
        return BelvirexConfiguration.themeOptions?.checkoutNotesMessage ?: ResourceRepository.getString(R.string.add_order_notes)
    }

    override fun getFoursixtyHeaderMessage(): String {
        return BelvirexConfiguration.themeOptions?.foursixtyHeaderMessage ?: resourceRepository.getString(R.string.four_sixty_header_message)
    }

    override fun getAccountURL(): String {
        return "https://${shopifyStore}.myshopify.com/account"
    }

    /**
     * Matches the current store name against any of the given names, while the single-store checks
     * below use plain equality.
     */
    override fun checkStore(vararg names: String): Boolean {
        return shopifyStore.equalsToAtLeastOne(*names)
    }

    /**
     * Both conditions must hold: the store is one of the two listed, and the theme option for
     * variant images in the dropdown is set.
     */
    override fun isStoreWithImageOnColorOption(): Boolean {
        return shopifyStore.equalsToAtLeastOne(
            "sample-store-b",
            "sample-store-c"
        ) && BelvirexConfiguration.themeOptions?.showVariantImagesInVariantDropdown.orFalse()
    }

    /**
     * Checks the same store name as isSerenede.
     */
    override fun showFraudPrevention(): Boolean {
        return checkStore("sample-store-d")
    }

    override fun isDoseOfColors(): Boolean {
        return shopifyStore == "sample-store-e"
    }

    override fun isUrbanPlanet(): Boolean {
        return shopifyStore == "sample-store-f"
    }

    /**
     * Decided by the current app id rather than the store name, so it is answered separately from
     * isUrbanPlanet.
     */
    override fun isUrbanPlanetEnglishStore(): Boolean {
        return AppSwitchRepository.isCurrentApp("YOUR_EN_APP_ID")
    }

    override fun isUrbanPlanetFrenchStore(): Boolean {
        return AppSwitchRepository.isCurrentApp("YOUR_FR_APP_ID")
    }

    override fun isFIGS(): Boolean {
        return shopifyStore == "sample-store-g"
    }

    override fun isKappa(): Boolean {
        return shopifyStore == "sample-store-b"
    }

    override fun isDressBarn(): Boolean {
        return shopifyStore == "sample-store-c"
    }

    override fun isYourSuper(): Boolean {
        return shopifyStore in ShopifyConstants.YOUR_SUPER_SHOPIFY_STORES
    }

    override fun isFashionNova(): Boolean {
        return shopifyStore == "sample-store-h"
    }

    override fun isJluxlabel(): Boolean {
        return shopifyStore == "sample-store-i"
    }

    override fun isSerenede(): Boolean {
        return shopifyStore == "sample-store-d"
    }

    override fun isKirill(): Boolean {
        return shopifyStore == "sample-store-j"
    }

    override fun isJournelle(): Boolean {
        return shopifyStore == "sample-store-k"
    }

    /**
     * Sets the resource lookup that getFoursixtyHeaderMessage uses from then on.
     */
    fun reset(resourceRepository: ResourceRepositoryInterface) {
        this.resourceRepository = resourceRepository
    }
}
