/*
 * Shows the shipping address form by titling the toolbar and making the email field visible. It
 * hands the base class a ShippingAddressViewModel that is created lazily the first time it is
 * read. The getter is renamed because a private `viewModel` property's JVM getter would clash with
 * the `getViewModel()` override.
 */
package co.belvirex.app.address.modules.shipping

import android.os.Bundle

import co.belvirex.app.R
import co.belvirex.app.address.modules.base.BaseAddressActivity
import co.belvirex.app.address.utils.customviews.ShippingFieldView
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setVisible

/**
 * Activity that lets users enter their shipping address.
 */
class ShippingAddressActivity : BaseAddressActivity() {

    // Private Properties

    @get:JvmName("shippingViewModel") private val viewModel: ShippingAddressViewModel by lazy { getViewModel<ShippingAddressViewModel>() }

    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupView looks views up with findViewById, so it runs only after the base activity has
        // finished its own creation.
        setupView()
    }

    // Private Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Sets up view.
     */
    private fun setupView() {
        setupToolbar(R.string.shipping)

        // The field id comes from the address module's own R class, while the toolbar title uses
        // the app's R class.
        findViewById<ShippingFieldView>(co.belvirex.app.address.R.id.emailShippingField).setVisible(true)
    }

    // Overrides
    // ---------------------------------------------------------------------------------------------

    override fun getViewModel() = viewModel
}
