package co.belvirex.app.modules.base

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity with a toolbar whose Up button calls [onHomeClicked].
 */
abstract class BaseToolbarActivity : AppCompatActivity() {

    /**
     * By default Up just closes the screen. Override it to act before leaving.
     */
    open fun onHomeClicked() {
        finish()
    }

    /**
     * Returning true consumes Up, so the superclass never handles it as well.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onHomeClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
