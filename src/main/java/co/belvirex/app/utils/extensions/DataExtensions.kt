package co.belvirex.app.utils.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat
import co.belvirex.app.utils.helpers.CurrencyHelper
import java.math.BigDecimal

fun Boolean?.orFalse(): Boolean = this ?: false

fun BigDecimal?.orZero(): BigDecimal = this ?: BigDecimal.ZERO

/**
 * Compares by sign, so 0.00 counts as zero, unlike equals(BigDecimal.ZERO).
 */
fun BigDecimal.isZero(): Boolean = signum() == 0

fun BigDecimal?.getAsCurrency(): String? = CurrencyHelper.getAsCurrency(this)

/**
 * A null string equals none of the values.
 */
fun String?.equalsToAtLeastOne(vararg values: String): Boolean = this != null && this in values

/**
 * Blank strings such as "  " take the fallback as well as null.
 */
fun String?.getIfNotBlank(fallback: () -> String?): String? = if (isNullOrBlank()) fallback() else this

/**
 * "Scrub Top - Navy" gives "Navy"; a title without a dash is returned whole.
 */
fun String.getTextAfterDash(): String = substringAfter("-").trim()

/**
 * The first word of the string, or null for a blank one.
 */
fun String.getFirstItemFromSplittedString(): String? = trim().split(Regex("\\s+")).firstOrNull()?.takeIf { it.isNotEmpty() }

fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
