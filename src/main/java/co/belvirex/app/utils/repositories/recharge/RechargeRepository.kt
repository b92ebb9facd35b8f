package co.belvirex.app.utils.repositories.recharge

import android.os.Handler
import android.os.Looper
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.ToNumberPolicy
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

interface RechargeRepositoryInterface {
    val isEnabled: Boolean
    fun getSubscriptionAddress(success: (CheckoutAddress) -> Unit, failure: (Throwable) -> Unit)
    fun updateSubscriptionAddress(address: CheckoutAddress, success: (CheckoutAddress) -> Unit, failure: (Throwable) -> Unit)
}

/**
 * Subscriptions (Recharge), switched on in the settings; their address is kept by the app's backend.
 */
object RechargeRepository : RechargeRepositoryInterface {
    /**
     * Off when the app or its settings are not loaded.
     */
    override val isEnabled: Boolean
        get() = BelvirexConfiguration.app?.settings?.rechargeEnabled == true

    private val httpClient = OkHttpClient()
    /**
     * OkHttp answers on its own threads; this carries callbacks to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Whole numbers in untyped JSON stay Long, as RechargeProduct reads the product id. */
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    override fun getSubscriptionAddress(success: (CheckoutAddress) -> Unit, failure: (Throwable) -> Unit) =
        addressCall(Request.Builder().get(), success, failure)

    override fun updateSubscriptionAddress(address: CheckoutAddress, success: (CheckoutAddress) -> Unit, failure: (Throwable) -> Unit) =
        addressCall(Request.Builder().put(RequestBody.create(MediaType.get("application/json"), gson.toJson(address))), success, failure)

    /**
     * Sends the request to the backend's subscription address with the customer's token; answers on
     * the main thread, a refusal as a UserException with the backend's message.
     */
    private fun addressCall(request: Request.Builder, success: (CheckoutAddress) -> Unit, failure: (Throwable) -> Unit) {
        // backendUrl must end in "/", since the path is appended directly.
        request.url("${BelvirexConfiguration.backendUrl}subscriptions/address")
            .header("Authorization", "Bearer ${BelvirexUserRepository.authToken}")
        httpClient.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { failure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read on the OkHttp thread before posting, keeping network reads off the main
                // thread. The body can only be read once.
                val body = response.body()?.string()
                mainHandler.post {
                    if (response.isSuccessful) {
                        success(gson.fromJson(body, CheckoutAddress::class.java))
                    } else {
                        // A body that is not JSON or lacks a string "error" gives a UserException
                        // with a null message.
                        failure(UserException(runCatching { gson.fromJson(body, JsonObject::class.java)["error"].asString }.getOrNull()))
                    }
                }
            }
        })
    }

    /** The backend's subscription data of a product, known by the number ending its id; other products get no answer. */
    fun getProduct(productId: String, success: (RechargeProduct) -> Unit): Call =
        httpClient.newCall(Request.Builder().url("${BelvirexConfiguration.backendUrl}subscriptions/products/$productId").build()).apply {
            enqueue(object : Callback {
                // Network failures are dropped: the caller gets no callback. The returned Call
                // lets it cancel.
                override fun onFailure(call: Call, e: IOException) = Unit

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    // A non-2xx answer or an empty body ends here with no callback.
                    if (!response.isSuccessful || body == null) return
                    // Parsed on the OkHttp thread; only the delivery is on the main thread.
                    val product = RechargeProduct.deserialize(gson.fromJson(body, Map::class.java).toHashMap())
                    mainHandler.post { success(product) }
                }
            })
        }

    /** RechargeProduct reads nested objects as HashMaps. */
    @Suppress("UNCHECKED_CAST")
    private fun Map<*, *>.toHashMap(): HashMap<String, Any?> =
        HashMap(mapValues { (_, value) -> if (value is Map<*, *>) value.toHashMap() else value } as Map<String, Any?>)
}
