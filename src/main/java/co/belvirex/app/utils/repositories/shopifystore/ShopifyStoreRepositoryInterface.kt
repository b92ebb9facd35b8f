/*
 * Declares what ShopifyStoreRepository provides: string resource ids for cart wording, texts taken
 * from theme options, the account URL, and boolean checks on the current store or app.
 */
package co.belvirex.app.utils.repositories.shopifystore

interface ShopifyStoreRepositoryInterface {

    fun getMyCartRes(): Int
    fun getAddToCartRes(): Int
    fun getAddCheckoutNotesMessage(): String
    fun getFoursixtyHeaderMessage(): String
    fun getAccountURL(): String
    /**
     * Takes any number of store names and answers whether the current store matches one of them.
     */
    fun checkStore(vararg names: String): Boolean
    fun isStoreWithImageOnColorOption(): Boolean
    fun showFraudPrevention(): Boolean
    fun isDoseOfColors(): Boolean
    fun isUrbanPlanet(): Boolean
    fun isUrbanPlanetEnglishStore(): Boolean
    fun isUrbanPlanetFrenchStore(): Boolean
    fun isFIGS(): Boolean
    fun isKappa(): Boolean
    fun isDressBarn(): Boolean
    fun isYourSuper(): Boolean
    fun isFashionNova(): Boolean
    fun isJluxlabel(): Boolean
    fun isSerenede(): Boolean
    fun isKirill(): Boolean
    fun isJournelle(): Boolean
}
