/*
 * Builds the address form at run time from the configured address fields and binds it to the view
 * model a subclass supplies. Each configured field type gets a ShippingFieldView stored in a map.
 * prefill reads values from the address into these views through the type's property, and
 * saveAddress writes them back the same way. The view model drives the spinner, the error
 * snackbars and, on success, finishing with RESULT_OK.
 */
package co.belvirex.app.address.modules.base

import android.os.Bundle
import androidx.annotation.StringRes

import co.belvirex.app.address.R
import co.belvirex.app.address.utils.customviews.ShippingFieldView
import co.belvirex.app.address.utils.enums.ShippingFieldType
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.showErrorSnackbar
import co.belvirex.app.utils.pokos.BelvirexError
import co.belvirex.app.utils.extensions.setupToolbar as setupToolbarWith
import kotlinx.android.synthetic.main.activity_address.*

/** The address form: a field per address field of the settings, and an email field subclasses may show. */
abstract class BaseAddressActivity : BaseToolbarActivity() {

    // One view per field type. A later configured entry with the same type replaces the earlier
    // one in this map.
    private val fields = mutableMapOf<ShippingFieldType, ShippingFieldView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        // Entries without a type get no view.
        BelvirexConfiguration.app?.settings?.addressFields.orEmpty().forEach { field ->
            field.type?.let { fields[it] = ShippingFieldView(this).apply { label = field.label }.also(addressForm::addView) }
        }
        emailShippingField.label = getString(R.string.email)
        saveAddressButton.setSafeOnClickListener { saveAddress() }
        // Runs after the fields are created, because prefill only fills views that are already in
        // the map.
        setupObservers()
    }

    fun setupToolbar(@StringRes titleRes: Int) = setupToolbarWith(toolbar, titleRes)

    abstract fun getViewModel(): BaseAddressViewModel

    private fun setupObservers() = with(getViewModel()) {
        setupObserver(addressLiveData to ::prefill)
        setupObserver(loadingLiveData to { loading: Boolean ->
            addressProgress.setVisible(loading)
            saveAddressButton.isEnabled = !loading
        })
        setupObserver(errorLiveEvent to { messageRes: Int -> showErrorSnackbar(BelvirexError(messageRes = messageRes)) })
        setupSingleEventObserver(updateSuccessLiveEvent to {
            setResult(RESULT_OK)
            finish()
        })
    }

    private fun prefill(address: CheckoutAddress) {
        // The property of each type picks the matching address value. For example, ZIP shows
        // CheckoutAddress.zip.
        fields.forEach { (type, view) -> view.text = type.property.get(address) }
        emailShippingField.text = address.email
    }

    private fun saveAddress() {
        // Fields left blank come back null from their views, so they stay null in the address.
        val address = CheckoutAddress(email = emailShippingField.text)
        fields.forEach { (type, view) -> type.property.set(address, view.text) }
        // The names list holds the first name, then the last name, leaving out either when null. A
        // missing email is passed as an empty string.
        getViewModel().onSaveClicked(address, emailShippingField.text.orEmpty(), listOfNotNull(address.firstName, address.lastName))
    }
}
