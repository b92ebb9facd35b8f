/*
 * Resolves string resources for code that holds no Context; init must run first.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import android.content.Context
import androidx.annotation.StringRes

interface ResourceRepositoryInterface {
    fun getString(@StringRes resId: Int): String
}

object ResourceRepository : ResourceRepositoryInterface {

    private lateinit var context: Context

    fun init(context: Context) {
        // Keeps the application context, so no Activity is held.
        this.context = context.applicationContext
    }

    override fun getString(@StringRes resId: Int): String = context.getString(resId)
}
