/*
 * Keeps the amount as text; amountAsDecimal gives null if the text cannot be parsed.
 */
package co.belvirex.app.models.checkout

import java.math.BigDecimal

data class Money(val amount: String, val currencyCode: String = "USD") {
    val amountAsDecimal: BigDecimal? get() = amount.toBigDecimalOrNull()
}
