package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.getIfNotBlank
import co.belvirex.app.utils.helpers.PreferencesHelper

/**
 * Knows which of the store's apps is running: the stored app id, else the configured one.
 */
object AppSwitchRepository {
    /**
     * Uses the stored app id through getIfNotBlank, falling back to the configured
     * identifyUserAppId.
     */
    fun isCurrentApp(appId: String): Boolean =
        PreferencesHelper.appId.getIfNotBlank { BelvirexConfiguration.identifyUserAppId } == appId
}
