/*
 * Sets up the app-wide helpers when the process starts: preferences, resources, then the
 * configuration. When the configuration holds a currency code, it replaces CurrencyHelper's before
 * any screen runs.
 */
package co.belvirex.app

import android.app.Application
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.helpers.CurrencyHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository

class BelvirexApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        PreferencesHelper.init(this)
        ResourceRepository.init(this)
        BelvirexConfiguration.load(this)
        BelvirexConfiguration.app?.currencyCode?.let { CurrencyHelper.currencyCode = it }
    }
}
