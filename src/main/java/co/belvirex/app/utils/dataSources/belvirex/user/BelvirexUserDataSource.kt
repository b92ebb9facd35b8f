/*
 * Sends the signed-in customer's identity to the configured backend and keeps the token it answers
 * with. identifyUser posts a JSON body to the identify endpoint asynchronously through OkHttp and
 * returns the call so the caller can cancel it. Responses are parsed on OkHttp's thread and the
 * token is stored in BelvirexUserRepository. Every callback is then posted to the main thread.
 */
package co.belvirex.app.utils.dataSources.belvirex.user

import android.os.Handler
import android.os.Looper
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The app's own backend: identifies the signed-in store customer and keeps the token it returns.
 */
object BelvirexUserDataSource {

    private val httpClient = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun identifyUser(
        appId: String,
        externalId: String,
        externalToken: String,
        externalTokenExpiration: String,
        shopifyKey: String,
        shopifyStore: String,
        success: ((String) -> Unit)?,
        failure: ((Throwable) -> Unit)?
    ): Call {
        val body = JsonObject().apply {
            addProperty("appId", appId)
            addProperty("externalId", externalId)
            addProperty("externalToken", externalToken)
            addProperty("externalTokenExpiration", externalTokenExpiration)
            addProperty("shopifyKey", shopifyKey)
            addProperty("shopifyStore", shopifyStore)
        }
        val request = Request.Builder()
            .url("${BelvirexConfiguration.backendUrl}customers/identify")
            .post(RequestBody.create(MediaType.get("application/json"), body.toString()))
            .build()
        return httpClient.newCall(request).apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { failure?.invoke(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing or unparsable body gives null instead of throwing, and the failure
                    // branch below then runs.
                    val json = response.body()?.string()?.let { runCatching { Gson().fromJson(it, JsonObject::class.java) }.getOrNull() }
                    val token = json?.get("token")?.asString
                    if (response.isSuccessful && token != null) {
                        // The token is stored before the success callback is queued, so the
                        // callback can already read it from the repository.
                        BelvirexUserRepository.authToken = token
                        mainHandler.post { success?.invoke(token) }
                    } else {
                        // Prefers the body's error text; otherwise the message is the status, for
                        // example HTTP 401.
                        val error = IOException(json?.get("error")?.asString ?: "HTTP ${response.code()}")
                        mainHandler.post { failure?.invoke(error) }
                    }
                }
            })
        }
    }
}
