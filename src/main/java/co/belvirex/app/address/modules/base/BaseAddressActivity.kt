package co.belvirex.app.address.modules.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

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

/**
 * Activity with the address form: one field per address field of the settings, and an email
 * field that subclasses may show.
 */
abstract class BaseAddressActivity : BaseToolbarActivity() {

    private val fields = mutableMapOf<ShippingFieldType, ShippingFieldView>()
    private val emailField by lazy { findViewById<ShippingFieldView>(R.id.emailShippingField) }

    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        val form = findViewById<ViewGroup>(R.id.addressForm)
        BelvirexConfiguration.app?.settings?.addressFields.orEmpty().forEach { field ->
            field.type?.let { fields[it] = ShippingFieldView(this).apply { label = field.label }.also(form::addView) }
        }
        emailField.label = getString(R.string.email)
        findViewById<View>(R.id.saveAddressButton).setSafeOnClickListener { saveAddress() }
        setupObservers()
    }

    fun setupToolbar(@StringRes titleRes: Int) = setupToolbarWith(findViewById<Toolbar>(R.id.toolbar), titleRes)

    abstract fun getViewModel(): BaseAddressViewModel

    // Private Methods
    // ---------------------------------------------------------------------------------------------

    private fun setupObservers() = with(getViewModel()) {
        setupObserver(addressLiveData to ::prefill)
        setupObserver(loadingLiveData to { loading: Boolean ->
            findViewById<View>(R.id.addressProgress).setVisible(loading)
            findViewById<View>(R.id.saveAddressButton).isEnabled = !loading
        })
        setupObserver(errorLiveEvent to { messageRes: Int -> showErrorSnackbar(BelvirexError(messageRes = messageRes)) })
        setupSingleEventObserver(updateSuccessLiveEvent to {
            setResult(RESULT_OK)
            finish()
        })
    }

    private fun prefill(address: CheckoutAddress) {
        fields.forEach { (type, view) -> view.text = type.property.get(address) }
        emailField.text = address.email
    }

    private fun saveAddress() {
        val address = CheckoutAddress(email = emailField.text)
        fields.forEach { (type, view) -> type.property.set(address, view.text) }
        getViewModel().onSaveClicked(address, emailField.text.orEmpty(), listOfNotNull(address.firstName, address.lastName))
    }

    private val ShippingFieldType.property
        get() = when (this) {
            ShippingFieldType.FIRST_NAME -> CheckoutAddress::firstName
            ShippingFieldType.LAST_NAME -> CheckoutAddress::lastName
            ShippingFieldType.ADDRESS1 -> CheckoutAddress::address1
            ShippingFieldType.ADDRESS2 -> CheckoutAddress::address2
            ShippingFieldType.CITY -> CheckoutAddress::city
            ShippingFieldType.PROVINCE -> CheckoutAddress::province
            ShippingFieldType.ZIP -> CheckoutAddress::zip
            ShippingFieldType.COUNTRY -> CheckoutAddress::country
            ShippingFieldType.PHONE -> CheckoutAddress::phone
        }
}
