/*
 * Keeps a few session values in one private preferences file, each property reading and writing it
 * directly; the user token is stored as Gson JSON.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import co.belvirex.app.models.user.UserToken
import com.google.gson.Gson

/**
 * The values the app keeps between runs, in its shared preferences.
 */
object PreferencesHelper {

    /**
     * init must run first; using any property before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("belvirex", Context.MODE_PRIVATE)
    }

    /**
     * Setting null removes the key; apply writes in the background, yet later reads already see
     * the new value.
     */
    var belvirexAuthToken: String?
        get() = preferences.getString("belvirex_auth_token", null)
        set(value) = preferences.edit().putString("belvirex_auth_token", value).apply()

    var appId: String?
        get() = preferences.getString("app_id", null)
        set(value) = preferences.edit().putString("app_id", value).apply()

    var userToken: UserToken?
        get() = preferences.getString("user_token", null)?.let { Gson().fromJson(it, UserToken::class.java) }
        set(value) = preferences.edit().putString("user_token", value?.let { Gson().toJson(it) }).apply()

    var userEmail: String?
        get() = preferences.getString("user_email", null)
        set(value) = preferences.edit().putString("user_email", value).apply()
}
