/*
 * Gson model of one address field, holding a label and a ShippingFieldType from the JSON keys
 * label and type, either left null when absent.
 */
package co.belvirex.app.address.utils.pokos

import co.belvirex.app.address.utils.enums.ShippingFieldType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressField {
    @SerializedName("label")
    @Expose
    var label: String? = null

    @SerializedName("type")
    @Expose
    var type: ShippingFieldType? = null
}
