/*
 * The billing version of the address form. It sets its title and adds a menu action asking the
 * view model to make billing the same as shipping.
 */
package co.belvirex.app.address.modules.billing

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import co.belvirex.app.address.R
import co.belvirex.app.address.modules.base.BaseAddressActivity
import co.belvirex.app.utils.extensions.getViewModel

class BillingAddressActivity : BaseAddressActivity() {

    /**
     * Lazy, so it is created when the base's onCreate first calls getViewModel, before this
     * class's onCreate body runs.
     */
    private val billingViewModel by lazy { getViewModel<BillingAddressViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.string.billing_address)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.sameAsShipping, Menu.NONE, R.string.same_as_shipping)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item is left to the base class.
        if (item.itemId != R.id.sameAsShipping) return super.onOptionsItemSelected(item)
        billingViewModel.makeBillingSameAsShipping()
        return true
    }

    override fun getViewModel() = billingViewModel
}
