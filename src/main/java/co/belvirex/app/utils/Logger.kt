/*
 * Writes errors and named events to the Android log; a null message is logged as empty.
 */
package co.belvirex.app.utils

import android.util.Log

object Logger : LogInterface {

    override fun logError(tag: String, message: String?, error: Throwable?) {
        Log.e(tag, message ?: "", error)
    }

    fun logEvent(name: String, params: Map<String, Any?>) {
        Log.i("Analytics", "$name $params")
    }
}
