package co.belvirex.app.utils.helpers

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that delivers each value once: an observer registered later does not get it again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * One flag serves every observer, so with several observers only the first to see a value gets
     * it.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Set before super.setValue dispatches, so the wrapped observers find it true.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Emits the event; a SingleLiveEvent<Unit> carries Unit so null-skipping observers see it.
     */
    @Suppress("UNCHECKED_CAST")
    fun call() {
        // postValue ends in setValue on the main thread, so the flag is set there too. It may be
        // called from any thread.
        postValue(Unit as T)
    }
}
