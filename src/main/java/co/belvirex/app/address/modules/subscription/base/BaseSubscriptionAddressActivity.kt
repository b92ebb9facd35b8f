package co.belvirex.app.address.modules.subscription.base

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import co.belvirex.app.address.modules.base.BaseAddressActivity
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.showErrorSnackbar
import co.belvirex.app.utils.pokos.BelvirexError

/**
 * Activity that lets users enter their subscription address.
 */
abstract class BaseSubscriptionAddressActivity : BaseAddressActivity() {

    // Private Properties
    @get:JvmName("subscriptionViewModel") private val viewModel: BaseSubscriptionAddressViewModel by lazy {
        // The concrete view model type comes from the subclass through getViewModel; this base
        // only depends on the abstract type.
        getViewModel<BaseSubscriptionAddressViewModel>()
    }

    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupObservers()
    }

    // Private Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Sets up observers for toolbar title, button text and errors.
     */
    private fun setupObservers() {
        viewModel.apply {

            setupObserver(toolbarTitleLiveData to ::toolbarTitleObserver)
            // The button is looked up before the observer is registered, so the lambda captures
            // one view reference instead of searching on every change.
            val saveAddressButton = findViewById<AppCompatButton>(co.belvirex.app.address.R.id.saveAddressButton)
            // Values are string resource ids, so a subclass view model must post an Int resource
            // and not literal text.
            setupObserver(buttonTextLiveData to { textRes: Int -> saveAddressButton.setText(textRes) })
            // Errors use a SingleLiveEvent, so a snackbar is shown once and is not replayed after
            // a configuration change.
            setupObserver(showErrorLiveEvent to ::showErrorObserver)
        }
    }

    /**
     * Observer for toolbar title. Setup toolbar with a resource id for its title.
     */
    private fun toolbarTitleObserver(titleRes: Int) {
        setupToolbar(titleRes)
    }

    /**
     * Observer for errors
     */
    private fun showErrorObserver(error: BelvirexError) = showErrorSnackbar(error)

    // Overrides
    // ---------------------------------------------------------------------------------------------

    override fun getViewModel() = viewModel
}
