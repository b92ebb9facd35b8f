package co.belvirex.app.address.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A field of the address form: its label above a one-line text entry. */
class ShippingFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    /**
     * Single line, so an address field cannot hold line breaks.
     */
    private val editText = EditText(context).apply { isSingleLine = true }

    var label: String?
        get() = labelView.text?.toString()
        set(value) = labelView.setText(value)

    /** The entered text, trimmed; null when blank. */
    var text: String?
        get() = editText.text.toString().trim().ifBlank { null }
        set(value) = editText.setText(value)

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
