/*
 * Spinner adapter for the sort options. The closed spinner always shows a fixed "sort" label,
 * whatever is selected. Dropdown rows show each option's name. The first row has its divider
 * hidden, and the row at selectedIndex shows a marker. Tapping a row reports its index and option
 * through onItemSelected, then closes the dropdown by sending a back key press. Setting
 * selectedIndex refreshes the list so the marker moves.
 */
package co.belvirex.app.collection.utils.adapters

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import co.belvirex.app.collection.models.sort.BaseSortOption
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible

class SortAdapter(
    context: Context,
    private val onItemSelected: (index: Int, sort: BaseSortOption) -> Unit,
    private val items: List<BaseSortOption>
) : ArrayAdapter<BaseSortOption>(context, co.belvirex.app.collection.R.layout.item_sort, items) {

    /**
     * -1 matches no position, so no row is marked until a selection is set.
     */
    var selectedIndex: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so a new view is inflated on each call.
        val view = parent.inflate(co.belvirex.app.collection.R.layout.sort_by, false)
        val title = view.findViewById<TextView>(co.belvirex.app.collection.R.id.sortLabel)
        title.text = view.context.getString(co.belvirex.app.R.string.sort)

        return view
    }

    /**
     * Returns null when parent is null, because nothing is inflated.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var layout: View? = null

        parent?.inflate(co.belvirex.app.collection.R.layout.item_sort, false)?.let {
            val sort = items[position]

            layout = it.apply {
                findViewById<TextView>(co.belvirex.app.collection.R.id.title)?.let { titleView ->
                    titleView.text = sort.sortName
                }

                if (position == 0) {
                    findViewById<View>(co.belvirex.app.collection.R.id.divider).gone()
                }

                // Rows are inflated fresh each time, so only the selected row's marker is made
                // visible.
                if (selectedIndex == position) {
                    findViewById<View>(co.belvirex.app.collection.R.id.selectedMarker).visible()
                }

                setSafeOnClickListener {
                    onItemSelected(position, sort)
                    // The callback runs before the dropdown closes.
                    dismissSpinner(parent)
                }
            }
        }

        return layout
    }

    // Simulates a back key press to close the open dropdown.
    private fun dismissSpinner(parent: ViewGroup) {
        // A down event followed by an up event makes one full back key press.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            parent.rootView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK))
        }
    }
}
