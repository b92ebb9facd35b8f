package co.belvirex.app.utils.extensions

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.belvirex.app.R
import co.belvirex.app.utils.pokos.BelvirexError
import com.google.android.material.snackbar.Snackbar

fun Activity.hideKeyboard() {
    // Without a focused view, the window's root view supplies the token.
    val view = currentFocus ?: window.decorView
    (getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Shows a dialog with an OK button, or the given positive action under OK, and an optional
 * negative button that only closes it.
 */
fun Activity.showAlertDialog(
    title: String,
    message: String,
    positiveButton: ((DialogInterface, Int) -> Unit)? = null,
    @StringRes negativeButton: Int? = null
): AlertDialog = AlertDialog.Builder(this)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(android.R.string.ok) { dialog, which -> positiveButton?.invoke(dialog, which) }
    .apply { negativeButton?.let { setNegativeButton(it, null) } }
    .show()

/**
 * Asks for one line of text; the button hands the trimmed text on, unless it is blank and input
 * is required.
 */
fun Activity.inputDialog(
    message: String,
    buttonText: String,
    title: String?,
    @DrawableRes icon: Int,
    hint: String,
    isRequired: Boolean,
    onInput: (String) -> Unit
): AlertDialog {
    val input = EditText(this).apply { this.hint = hint }
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setIcon(icon)
        .setView(input)
        .setPositiveButton(buttonText) { _, _ ->
            val text = input.text.toString().trim()
            // The text is trimmed before the check, so spaces alone count as empty when input is
            // required. The dialog closes either way.
            if (!isRequired || text.isNotEmpty()) onInput(text)
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

fun Activity.showErrorSnackbar(error: BelvirexError) {
    // The error's text first, then its string resource, then the generic error.
    val message = error.message ?: getString(error.messageRes ?: R.string.generic_error)
    Snackbar.make(findViewById<View>(android.R.id.content)!!, message, Snackbar.LENGTH_LONG).show()
}

fun AppCompatActivity.setupToolbar(toolbar: Toolbar, @StringRes titleRes: Int? = null) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // Without a title resource, the current title stays.
    titleRes?.let { title = getString(it) }
}

fun AppCompatActivity.hideToolbarTitle() {
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

/**
 * Tints the navigation icon and the title with the toolbar text colour.
 */
fun Toolbar.updateToolbarItemsColor() {
    // The colour is fixed white.
    val color = Color.WHITE
    setTitleTextColor(color)
    navigationIcon?.setTint(color)
}
