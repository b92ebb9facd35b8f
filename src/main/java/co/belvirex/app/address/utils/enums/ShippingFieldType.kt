package co.belvirex.app.address.utils.enums

import com.google.gson.annotations.SerializedName

/** A field of the address form, as the settings name it. */
enum class ShippingFieldType {
    @SerializedName("first_name") FIRST_NAME,
    @SerializedName("last_name") LAST_NAME,
    @SerializedName("address1") ADDRESS1,
    @SerializedName("address2") ADDRESS2,
    @SerializedName("city") CITY,
    @SerializedName("province") PROVINCE,
    @SerializedName("zip") ZIP,
    @SerializedName("country") COUNTRY,
    @SerializedName("phone") PHONE
}
