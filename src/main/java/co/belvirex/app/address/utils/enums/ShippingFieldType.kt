/*
 * Ties each address field the settings can list to a CheckoutAddress property. This lets the form
 * read and write addresses by field type without a branch per field.
 */
package co.belvirex.app.address.utils.enums

import co.belvirex.app.models.checkout.CheckoutAddress
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KMutableProperty1

/** A field of the address form, as the settings name it, and the address property it fills. */
enum class ShippingFieldType(val property: KMutableProperty1<CheckoutAddress, String?>) {
    /**
     * The serialized names are the keys the settings use; for example, "zip" selects ZIP and
     * therefore CheckoutAddress.zip.
     */
    @SerializedName("first_name") FIRST_NAME(CheckoutAddress::firstName),
    @SerializedName("last_name") LAST_NAME(CheckoutAddress::lastName),
    @SerializedName("address1") ADDRESS1(CheckoutAddress::address1),
    @SerializedName("address2") ADDRESS2(CheckoutAddress::address2),
    @SerializedName("city") CITY(CheckoutAddress::city),
    @SerializedName("province") PROVINCE(CheckoutAddress::province),
    @SerializedName("zip") ZIP(CheckoutAddress::zip),
    @SerializedName("country") COUNTRY(CheckoutAddress::country),
    @SerializedName("phone") PHONE(CheckoutAddress::phone)
}
