package co.belvirex.app.utils.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Observes the LiveData of the pair with its handler; null values are skipped.
 */
fun <T : Any> LifecycleOwner.setupObserver(pair: Pair<LiveData<out T?>, (T) -> Unit>) {
    // The observer ends with the owner's lifecycle.
    pair.first.observe(this) { value -> value?.let(pair.second) }
}

/**
 * Observes an event that carries no value: the handler runs for every emission, null included.
 */
fun LifecycleOwner.setupSingleEventObserver(pair: Pair<LiveData<Unit>, () -> Unit>) {
    pair.first.observe(this) { pair.second() }
}

/**
 * The same instance comes back for this owner until its store is cleared.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(): T =
    ViewModelProvider(this).get(T::class.java)
