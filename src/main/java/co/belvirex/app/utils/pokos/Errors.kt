package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

/** An error shown to the user: its text, or a string resource when there is none. */
data class BelvirexError(val message: String? = null, @StringRes val messageRes: Int? = null)

/** A failure whose message is meant for the user, as the store or the backend gave it. */
class UserException(override val message: String? = null, @StringRes val messageRes: Int? = null) : Exception(message)

/** The checkout ships to a country the store does not ship to. */
class ShippingException(message: String? = null) : Exception(message)
