package co.belvirex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.belvirex.app.main.main.MainActivity
import co.belvirex.backend.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app (`mvn -B -q test -Dtest=LaunchApp`): prints MainActivity's screen and saves target/launch.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        startBackend()
        try {
            val activity = start(MainActivity::class.java)
            val root = activity.window.decorView
            println("== ${activity.javaClass.simpleName}")
            show(root)
            try {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("== screenshot: target/launch.png")
            } catch (e: Throwable) {
                println("== no screenshot: $e")
            }
        } finally {
            BackendStub.stop()
        }
    }

    private fun show(view: View) {
        if (!view.isShown) return
        when {
            view is EditText -> println("[field] ${view.text.ifEmpty { view.hint }}")
            view is Button -> println("[button] ${view.text}")
            view is TextView -> if (view.text.isNotEmpty()) println(view.text)
            view.hasOnClickListeners() && view.id != View.NO_ID -> println("[button] ${view.resources.getResourceEntryName(view.id)}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
