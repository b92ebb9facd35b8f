/*
 * Keeps the app's settings in process-wide fields filled by load from a bundled JSON resource.
 * Callers must run load before reading app, identifyUserAppId, backendUrl or themeOptions; until
 * then all of them are null.
 */
package co.belvirex.app.utils

import android.content.Context
import co.belvirex.app.R
import co.belvirex.app.models.settings.App
import co.belvirex.app.models.settings.ThemeOptions
import com.google.gson.Gson

/**
 * The app's settings, read at start-up from res/raw/configuration.json.
 */
object BelvirexConfiguration : BelvirexConfigurationInterface {

    /**
     * Gson target for the JSON's top level; keys missing from the file read as null.
     */
    private class File(
        val app: App? = null,
        val identifyUserAppId: String? = null,
        val backendUrl: String? = null
    )

    override var app: App? = null

    var identifyUserAppId: String? = null

    /** The app's own backend (customer identification, subscriptions). */
    var backendUrl: String? = null

    val themeOptions: ThemeOptions?
        get() = app?.settings?.themeOptions

    fun load(context: Context) {
        val file = context.resources.openRawResource(R.raw.configuration).reader().use {
            Gson().fromJson(it, File::class.java)
        }
        app = file.app
        identifyUserAppId = file.identifyUserAppId
        backendUrl = file.backendUrl
    }
}
