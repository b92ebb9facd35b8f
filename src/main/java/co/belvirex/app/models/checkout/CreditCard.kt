package co.belvirex.app.models.checkout

/** The card entered for a native checkout; kept in memory only. */
data class CreditCard(
    val holderName: String,
    val number: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvv: String
) {
    /**
     * A number shorter than 4 digits is returned whole.
     */
    val lastDigits: String get() = number.takeLast(4)
}
