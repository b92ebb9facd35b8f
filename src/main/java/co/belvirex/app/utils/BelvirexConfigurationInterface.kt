/*
 * Read-only view of the loaded app settings.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.settings.App

interface BelvirexConfigurationInterface {
    val app: App?
}
