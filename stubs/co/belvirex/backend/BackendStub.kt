// Stand-in for the app's own backend (customer identification, subscription addresses and
// subscription product data): a tiny HTTP server on this machine, over stubs/backend.json.
// The launcher and the tests start it; the app reaches it only through the settings' backendUrl.
package co.belvirex.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest

object BackendStub {

    private var server: HttpServer? = null
    private val gson = Gson()

    /** Customer id by the token that identify gave out. */
    private val tokens = mutableMapOf<String, String>()

    /** Subscription address by customer id. */
    private val addresses = mutableMapOf<String, JsonObject>()

    private val data: JsonObject by lazy {
        BackendStub::class.java.getResourceAsStream("/backend.json")!!.reader().use { gson.fromJson(it, JsonObject::class.java) }
    }

    /** Starts the server on localhost (port 0 picks a free one) and returns its port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return http.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        tokens.clear()
        addresses.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val body = exchange.requestBody.reader().readText()
        when {
            exchange.requestMethod == "POST" && path == "/customers/identify" -> identify(exchange, body)
            path == "/subscriptions/address" -> withCustomer(exchange) { customerId ->
                if (exchange.requestMethod == "PUT") saveAddress(exchange, customerId, body)
                else addresses[customerId]?.let { reply(exchange, 200, it) } ?: error(exchange, 404, "No subscription address")
            }
            exchange.requestMethod == "GET" && path.startsWith("/subscriptions/products/") -> {
                val id = path.substringAfterLast('/')
                data.getAsJsonArray("products").map { it.asJsonObject }
                    .find { it.get("shopify_product_id").asString == id }
                    ?.let { reply(exchange, 200, it) } ?: error(exchange, 404, "Not a subscription product")
            }
            else -> error(exchange, 404, "Not found")
        }
    }

    /** Answers a token derived from the app, the customer and the store, once all are given. */
    private fun identify(exchange: HttpExchange, body: String) {
        val request = runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull()
        val fields = listOf("appId", "externalId", "externalToken", "shopifyKey", "shopifyStore")
        val values = fields.map { request?.get(it)?.takeIf { value -> value.isJsonPrimitive }?.asString.orEmpty() }
        if (values.any { it.isBlank() }) return error(exchange, 400, "Missing customer data")
        val token = MessageDigest.getInstance("SHA-256").digest(values.joinToString("|").toByteArray())
            .joinToString("") { "%02x".format(it) }
        tokens[token] = values[1]
        reply(exchange, 200, JsonObject().apply { addProperty("token", token) })
    }

    private fun saveAddress(exchange: HttpExchange, customerId: String, body: String) {
        val address = runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull()
        val missing = listOf("address1", "city", "zip", "country").filter { address?.get(it)?.asString.isNullOrBlank() }
        if (address == null || missing.isNotEmpty()) return error(exchange, 422, "Missing ${missing.joinToString(", ")}")
        addresses[customerId] = address
        reply(exchange, 200, address)
    }

    private fun withCustomer(exchange: HttpExchange, action: (String) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        tokens[token]?.let(action) ?: error(exchange, 401, "Unknown token")
    }

    private fun error(exchange: HttpExchange, status: Int, message: String) =
        reply(exchange, status, JsonObject().apply { addProperty("error", message) })

    private fun reply(exchange: HttpExchange, status: Int, json: JsonObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
