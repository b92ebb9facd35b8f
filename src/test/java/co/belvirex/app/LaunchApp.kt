/*
 * Starts the stub backend, launches MainActivity under Robolectric and prints its visible views as
 * a text outline of the screen.
 */
package co.belvirex.app

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.belvirex.app.main.main.MainActivity
import co.belvirex.backend.BackendStub
import org.junit.Test

/** Starts the app (`mvn -B -q test -Dtest=LaunchApp`): prints MainActivity's screen. */
class LaunchApp : RobolectricTestBase() {

    @Test
    fun launch() {
        startBackend()
        try {
            val activity = start(MainActivity::class.java)
            println("== ${activity.javaClass.simpleName}")
            activity.window.decorView.shownViews().forEach(::show)
        } finally {
            // Stops the stub even when the launch fails, so a later test can start its own.
            BackendStub.stop()
        }
    }

    private fun show(view: View) {
        when {
            // EditText and Button come before TextView because both extend it; an empty field
            // prints its hint.
            view is EditText -> println("[field] ${view.text.ifEmpty { view.hint }}")
            view is Button -> println("[button] ${view.text}")
            view is TextView -> if (view.text.isNotEmpty()) println(view.text)
            // Clickable views without text print their resource name; those without an id are
            // skipped.
            view.hasOnClickListeners() && view.id != View.NO_ID -> println("[button] ${view.resources.getResourceEntryName(view.id)}")
        }
    }
}
