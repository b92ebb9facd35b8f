package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.utils.BelvirexConfiguration

interface RechargeRepositoryInterface {
    val isEnabled: Boolean
}

/**
 * Subscriptions (Recharge), switched on in the settings.
 */
object RechargeRepository : RechargeRepositoryInterface {
    override val isEnabled: Boolean
        get() = BelvirexConfiguration.app?.settings?.rechargeEnabled == true
}
