/*
 * A shipping choice with its handle, title and optional price.
 */
package co.belvirex.app.models.checkout

data class ShippingRate(val handle: String, val title: String, val priceV2: Money?)
