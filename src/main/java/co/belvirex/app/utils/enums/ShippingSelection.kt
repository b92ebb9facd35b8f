/*
 * Two shipping choices: SHIP_TO_ME and SHIP_TO_STORE.
 */
package co.belvirex.app.utils.enums

enum class ShippingSelection {
    SHIP_TO_ME,
    SHIP_TO_STORE
}
