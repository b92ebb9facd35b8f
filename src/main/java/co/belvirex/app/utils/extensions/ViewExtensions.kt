package co.belvirex.app.utils.extensions

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import co.belvirex.app.R

fun View.setVisible(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone() = setVisible(false)

fun View.visible() = setVisible(true)

/**
 * Taps within a second of the last handled one are ignored, so a double tap acts once.
 */
fun View.setSafeOnClickListener(action: (View) -> Unit) {
    // One timestamp per listener. Zero means no tap handled yet.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // A tap exactly 1000 ms after the last handled one is handled.
        if (lastClick == 0L || now - lastClick >= 1000L) {
            lastClick = now
            action(it)
        }
    }
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * A separate JVM name keeps this from clashing with the non-null version above.
 */
@JvmName("inflateNullable")
fun ViewGroup?.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View? =
    this?.inflate(layoutRes, attachToRoot)

/**
 * True fills the view (center crop), false fits the image inside it; null keeps the view's own scale.
 */
fun ImageView.setImageScale(imageFill: Boolean?) {
    imageFill?.let { scaleType = if (it) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER }
}

fun ImageView.setUrlWithOwner(glideManager: RequestManager, url: String?) {
    // The same placeholder shows while loading and on error, including a null url.
    glideManager.load(url).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(this)
}

fun ImageView.setUrlWithOwnerNoPlaceholder(owner: Fragment, url: String) {
    // Tied to the fragment's lifecycle, so the load stops when the fragment stops.
    Glide.with(owner).load(url).into(this)
}
