/*
 * Wraps an inflated edit field and barcode icon in one view that works in one of two modes, chosen
 * by the setup overload the caller uses. In the editable mode each text change goes to the search
 * handler, or to the clear handler once the field is empty. In the read-only mode any tap passes
 * the whole bar to a click handler.
 */
package co.belvirex.app.search.utils.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import co.belvirex.app.search.R
import co.belvirex.app.utils.extensions.setVisible

/**
 * The search field: typing hands the text on, emptying it clears the search; on the dashboard it
 * only opens the search screen.
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Inflation has to come before the property initializers below because they look up the
     * inflated children, and Kotlin runs init blocks and initializers in declaration order.
     */
    init {
        View.inflate(context, R.layout.view_search_bar, this)
    }

    private val editText: EditText = findViewById(R.id.editText)
    private val barcodeImageView: ImageView = findViewById(R.id.barcodeImageView)

    val hint: String? get() = editText.hint?.toString()

    var text: String
        get() = editText.text.toString()
        set(value) {
            editText.setText(value)
            // Puts the cursor at the end, so further typing appends to the set text.
            editText.setSelection(value.length)
        }

    fun setup(hint: String?, searchTextChangeHandler: (String) -> Unit, clearHandler: () -> Unit) {
        editText.hint = hint
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                // Deleting the last character calls clearHandler; the search handler never
                // receives an empty string.
                if (query.isEmpty()) clearHandler() else searchTextChangeHandler(query)
            }
        })
    }

    /** Not editable here: a tap anywhere on the bar goes to the click handler with this bar. */
    fun setup(hint: String, clickHandler: (View) -> Unit) {
        editText.hint = hint
        editText.isFocusable = false
        editText.setOnClickListener { clickHandler(this) }
        barcodeImageView.setOnClickListener { clickHandler(this) }
        setOnClickListener { clickHandler(this) }
    }

    fun showBarcode(show: Boolean) = barcodeImageView.setVisible(show)
}
