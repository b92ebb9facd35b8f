/*
 * Describes the app configuration as nested data classes, all with defaults, so missing values
 * become null, empty lists or fixed booleans. App holds the store credentials and a Settings
 * object. Settings holds theme options, dashboard blocks, address fields, pickup stores, checkout
 * options, feature switches and search recommendations. ThemeOptions keeps nullable flags and
 * reads two of them with opposite defaults. Store can turn itself into a CheckoutAddress.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.address.utils.pokos.AddressField
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.enums.PaymentType

/** The configured app, as the settings file gives it. */
data class App(
    val name: String? = null,
    val logoUrl: String? = null,
    val shopifyStore: String? = null,
    val shopifyApiKey: String? = null,
    val currencyCode: String? = null,
    val settings: Settings? = null
)

data class Settings(
    val themeOptions: ThemeOptions? = null,
    val blocks: List<SettingsBlock> = emptyList(),
    val addressFields: List<AddressField> = emptyList(),
    val stores: List<Store> = emptyList(),
    val checkoutOptions: List<CheckoutOption> = emptyList(),
    val signInRequired: Boolean = false,
    val fullWebCheckout: Boolean = false,
    val rechargeEnabled: Boolean = false,
    val barcodeScannerEnabled: Boolean = false,
    val searchRecommendations: SearchRecommendations? = null
)

data class ThemeOptions(
    val isStoreLocatorEnabled: Boolean? = null,
    val checkoutNotesMessage: String? = null,
    val foursixtyHeaderMessage: String? = null,
    val showVariantImagesInVariantDropdown: Boolean? = null,
    val phoneNumberRequired: Boolean? = null,
    val notesFieldEnabled: Boolean? = null
) {
    /**
     * Null counts as not required; only an explicit true returns true.
     */
    fun isPhoneNumberRequired(): Boolean = phoneNumberRequired == true

    /**
     * Null counts as enabled; only an explicit false turns notes off.
     */
    fun isNotesFieldEnabled(): Boolean = notesFieldEnabled != false
}

/** One block of the dashboard; [type] decides how it is shown. */
data class SettingsBlock(
    val type: String? = null,
    val title: String? = null,
    val placeholder: String? = null,
    val showBarcodeScanner: Boolean = false,
    val imageFill: Boolean? = null,
    val showOverlay: Boolean = true,
    val collections: List<String> = emptyList()
)

/** A store where an order can be picked up. */
data class Store(
    val id: String? = null,
    val name: String? = null,
    val address1: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val zip: String? = null,
    val phone: String? = null
) {
    /** A fresh address each time, so that a caller may fill in the names. */
    val asCheckoutAddress: CheckoutAddress?
        get() = address1?.let { CheckoutAddress(address1 = it, city = city, province = province, country = country, zip = zip, phone = phone) }
}

/**
 * Both fields are nullable, so an option may lack its payment type or its title.
 */
data class CheckoutOption(val paymentType: PaymentType? = null, val title: String? = null)

/**
 * Recommendations stay off unless enabled is set.
 */
data class SearchRecommendations(val enabled: Boolean = false, val trending: List<String> = emptyList())
