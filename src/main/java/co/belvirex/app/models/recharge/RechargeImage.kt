/*
 * An image given only by its source, which may be null.
 */
package co.belvirex.app.models.recharge

data class RechargeImage(val src: String?)
