/*
 * Formats amounts as money in the currency named by currencyCode, with US number formatting; a
 * null amount gives null.
 */
package co.belvirex.app.utils.helpers

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyHelper {

    /** The store's currency, from the settings. */
    var currencyCode: String = "USD"

    fun getAsCurrency(value: BigDecimal?): String? = value?.let {
        // An unknown currency code makes Currency.getInstance throw.
        NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance(currencyCode) }.format(it)
    }
}
