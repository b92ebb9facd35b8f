/*
 * Base for the dashboard holders: it inflates the given layout into the parent, and each subclass
 * fills the view from a SettingsBlock in onBlockChange.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.inflate

abstract class BlockViewHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
    RecyclerView.ViewHolder(parent.inflate(layoutRes)) {

    abstract fun onBlockChange(block: SettingsBlock)
}
