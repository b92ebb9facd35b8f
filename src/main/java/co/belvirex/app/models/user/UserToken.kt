package co.belvirex.app.models.user

import java.time.Instant

/**
 * The customer's storefront access token and when it expires (ISO-8601).
 */
data class UserToken(val token: String? = null, val expiration: String? = null)

/**
 * A missing token, one without a readable expiry, or one past its expiry counts as expired.
 */
fun UserToken?.isExpired(): Boolean {
    /**
     * An expiry that fails to parse counts as expired instead of throwing.
     */
    val expiresAt = this?.expiration?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: return true
    /**
     * A token whose expiry equals the current instant already counts as expired.
     */
    return token.isNullOrBlank() || !expiresAt.isAfter(Instant.now())
}
