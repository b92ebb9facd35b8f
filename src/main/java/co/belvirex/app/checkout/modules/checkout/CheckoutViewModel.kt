/*
 * Runs a checkout screen. It keeps the chosen payment type, rebuilds the list of display items
 * from repository state, decides whether submit is enabled, and sends submission either to native
 * processing or to a web checkout URL. setup fetches the user and fills in the email and shipping
 * address when the checkout lacks them. It then refetches the checkout and picks the first
 * shipping rate if the current line is not offered, with each branch ending in a reload of the
 * items. Results reach the UI through LiveData and one-shot events, and the mediator sources only
 * rebuild items after setup has stored a payment type.
 */
package co.belvirex.app.checkout.modules.checkout

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.belvirex.app.R
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.isZero
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.helpers.CurrencyHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface

import com.shopify.buy3.Storefront

import java.math.BigDecimal

/**
 * Each repository defaults to its singleton object, but several methods below read
 * CheckoutRepository, UserRepository and CartRepository directly.
 */
class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository
) : ViewModel() {

    /**
     * Null until the first setup call, and nothing in this class resets it afterwards, so the
     * first type given sticks for the ViewModel's lifetime.
     */
    private var paymentType: PaymentType? = null

    /**
     * Its value comes from checkIfSubmitIsEnabled, and its sources only run while the mediator has
     * an active observer.
     */
    val submitCheckoutEnabledLiveData = MediatorLiveData<Boolean>()
    val errorLiveEvent = SingleLiveEvent<Int>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val submitButtonLabelLiveData = MutableLiveData<Int>()
    val checkoutItemsLiveData = MutableLiveData<List<CheckoutItem>>()

    val shippingRatesLiveEvent = SingleLiveEvent<List<ShippingRate>>()
    /**
     * The repository's own LiveData, shared as-is, so changes made elsewhere reach this screen
     * too.
     */
    val shippingRateLiveData = checkoutRepository.selectedShippingRateLiveData
    val checkoutURLLiveEvent = SingleLiveEvent<String>()
    val startProcessingLiveEvent = SingleLiveEvent<PaymentType?>()
    val showSignInLiveEvent = SingleLiveEvent<PaymentType?>()
    val shippingErrorLiveEvent = SingleLiveEvent<Int>()

    val shouldFinishActivity = SingleLiveEvent<Unit>()

    init {
        // Checkout updates arriving before setup are ignored here, since there is no payment type
        // to build items for yet.
        submitCheckoutEnabledLiveData.addSource(checkoutRepository.checkoutLiveData) {
            paymentType?.let {
                buildCheckoutItems(it)
                checkIfSubmitIsEnabled()
            }
        }

        // A card change only affects the enabled state, not the item list, so items are not
        // rebuilt.
        submitCheckoutEnabledLiveData.addSource(checkoutRepository.creditCardLiveData) {
            checkIfSubmitIsEnabled()
        }
    }

    private fun setPaymentType(value: PaymentType?) {
        paymentType = value
        value?.let { _paymentType ->
            val resId = if (_paymentType.isNativeCheckout()) {
                R.string.submit_order
            } else {
                R.string.continue_to_payment
            }
            submitButtonLabelLiveData.postValue(resId)
        }
    }

    /**
     * Sets up the Checkout.
     * @param paymentType The current PaymentType of the checkout. May be `null`, in which case web
     * checkout is used.
     */
    fun setup(paymentType: PaymentType?) {
        // Later calls, from sign-in or a shipping update, skip this block and keep the stored type
        // and local checkout.
        if (this.paymentType == null) {
            val safePaymentType = paymentType ?: PaymentType.WEB_CHECKOUT
            setPaymentType(safePaymentType)
            checkoutRepository.saveLocalCheckout(safePaymentType)
            buildCheckoutItems(safePaymentType)
        }

        // Cleared by refreshCheckout's callbacks or by onError once the fetch chain ends.
        loadingLiveData.postValue(true)

        // A null customer and a failed lookup both go straight to refreshing the checkout.
        userRepository.getUser(
            { customer -> customer?.let(this::updateCheckoutForCustomer) ?: refreshCheckout() },
            { refreshCheckout() }
        )

        // Full-web checkout opens the web checkout right away
        if (CheckoutRoutingRepository.isFullWebCheckout(paymentType)) {
            startWebCheckout()
        }
    }

    /**
     * Only RESULT_OK falls through to reloadItems, including request codes not listed here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // Sign-in result
                44 -> userSignedIn()
                // Card entry result
                1054 -> {
                    // A card was entered, so processing starts with the stored type.
                    startProcessingLiveEvent.postValue(paymentType)
                }
            }
            else -> {
                when (requestCode) {
                    1054 -> {
                        // A cancelled card entry closes the screen for full-web checkout
                        if (CheckoutRoutingRepository.isFullWebCheckout(paymentType)) shouldFinishActivity.call()
                    }
                }
                // Any non-OK result leaves the items as they were.
                return
            }
        }

        reloadItems()
    }

    fun clear() {
        // Drops the entered card from the repository.
        checkoutRepository.updateCreditCard(null)
    }

    fun shippingMethodClicked() {
        // Posts nothing if rates have not been loaded yet.
        checkoutRepository.shippingRatesLiveData.value?.let {
            shippingRatesLiveEvent.postValue(it)
        }
    }

    fun updateShipping(shippingRate: ShippingRate, success: (() -> Unit)? = null) {
        loadingLiveData.postValue(true)

        checkoutRepository.updateShipping(
            shippingRate,
            {
                // Without a callback the whole setup chain runs again. refreshCheckout passes its
                // own callback so that picking a rate does not loop back into setup.
                if (success == null) {
                    setup(paymentType ?: PaymentType.WEB_CHECKOUT)
                } else {
                    success()
                }
            },
            this::onError
        )
    }

    fun submitClicked() {
        // A null themeOptions counts as not required.
        val hasPhoneRequired = BelvirexConfiguration.themeOptions?.isPhoneNumberRequired() == true
        if (hasPhoneRequired && checkoutRepository.shippingAddressLiveData.value?.phone == null) {
            errorLiveEvent.postValue(R.string.empty_phone_error)
            return
        }

        // Submission stops here before any payment or web checkout starts.
        if (CheckoutRepository.isValidShipping().not()) {
            shippingErrorLiveEvent.postValue(R.string.restricted_shipping_country_error)
            return
        }

        // A null payment type goes to web checkout.
        if (paymentType?.isNativeCheckout() == true) {
            startProcessingLiveEvent.postValue(paymentType)
        } else {
            startWebCheckout()
        }
    }

    fun signInClicked() {
        showSignInLiveEvent.postValue(paymentType ?: PaymentType.WEB_CHECKOUT)
    }

    /**
     * For example, requiresShipping true with an address but no shippingLine gives false. Type
     * CREDIT_CARD with 25 due and no card also gives false. The same case with 0 due passes the
     * card check.
     */
    private fun checkIfSubmitIsEnabled() {
        val enableSubmit = checkoutRepository.checkoutLiveData.value?.let { checkout ->
            val creditCard = checkoutRepository.creditCard

            // Checkouts that need no shipping pass this part outright.
            val shippingDueAndSelected = (checkout.requiresShipping == true).run {
                if (this) {
                    checkout.shippingAddress != null && checkout.shippingLine != null
                } else true
            }

            val isPaymentDueZero = checkout.paymentDue.orZero() <= BigDecimal.ZERO
            // With a stored type, a card is expected only for CREDIT_CARD. Without one, a card is
            // expected whenever something is due.
            val shouldDismissCardPayment = paymentType?.run { this == PaymentType.CREDIT_CARD } ?: isPaymentDueZero.not()

            // The card condition fails only when a card is expected, none is entered and a
            // positive amount is due. The checkout must also report ready.
            shippingDueAndSelected &&
                (shouldDismissCardPayment && creditCard == null && isPaymentDueZero.not()).not() &&
                checkout.ready == true
        } ?: false

        submitCheckoutEnabledLiveData.postValue(enableSubmit)
    }

    internal fun reloadItems() {
        buildCheckoutItems(paymentType ?: PaymentType.WEB_CHECKOUT)
    }

    private fun userSignedIn() {
        // Setup reruns only if sign-in produced a token.
        userRepository.userToken?.let {
            setup(paymentType ?: PaymentType.WEB_CHECKOUT)
        }
    }

    private fun updateCheckoutForCustomer(customer: Storefront.Customer) {
        // The customer's email is applied only when the checkout has none. Success and failure
        // both continue to the address step.
        if (checkoutRepository.checkout?.email == null) {
            checkoutRepository.updateEmail(
                customer.email,
                {
                    reloadItems()
                    updateShippingAddress(customer)
                },
                { updateShippingAddress(customer) }
            )
        } else {
            updateShippingAddress(customer)
        }
    }

    private fun updateShippingAddress(customer: Storefront.Customer) {
        val checkout = checkoutRepository.checkout
        if (checkout?.shippingAddress == null) {
            // Used only when the checkout has no shipping address yet, so an existing address is
            // never overwritten.
            val address = CheckoutAddress.from(customer)
            checkoutRepository.updateShippingAddress(
                address,
                {
                    // On success the billing address is copied from the returned shipping address.
                    checkoutRepository.updateBillingAddress(it.shippingCheckoutAddress)
                    reloadItems()
                    refreshCheckout()
                },
                { refreshCheckout() }
            )
        } else {
            refreshCheckout()
        }
    }

    private fun refreshCheckout() {
        checkoutRepository.fetchCheckout({
            // For example, rates [A, B] with shippingLine null fail contains, so A is selected. An
            // empty rate list keeps the current line.
            if (it.shippingRates.isEmpty().not() && it.shippingRates.contains(it.shippingLine).not()) {
                // The success callback clears loading itself, which also keeps updateShipping from
                // calling setup again.
                updateShipping(it.shippingRates.first()) {
                    loadingLiveData.postValue(false)
                    reloadItems()
                }
            } else {
                loadingLiveData.postValue(false)
                reloadItems()
            }
        }, this::onError)
    }

    private fun onError(exception: Exception? = null) {
        // The exception is not shown to the user. Only the loading flag is cleared.
        loadingLiveData.postValue(false)
    }

    private fun buildCheckoutItems(paymentType: PaymentType) {
        // No items are posted when there is no checkout.
        CheckoutRepository.checkout?.let { checkout ->
            val email = UserRepository.user?.email
            // Order: session first, then store or shipping, then the optional payment item, then
            // the summary last.
            val items = mutableListOf<CheckoutItem>(CheckoutItem.Session(email))

            // Instead of using shipping address or shipping rate write a different object with instore info
            if (storeLocatorRepository.hasSelectedStore) {
                // If hasSelectedStore is true but selectedStore is null, neither a store nor a
                // shipping item is added.
                storeLocatorRepository.selectedStore?.let { items.add(CheckoutItem.SelectedStore(it)) }
            } else {
                items.add(CheckoutItem.Shipping(checkout))
            }

            getPaymentItem(paymentType)?.let { items.add(it) }

            items.add(
                CheckoutItem.Summary(
                    CartRepository.subtotalAsCurrency,
                    CurrencyHelper.getAsCurrency(checkout.shippingLine?.priceV2?.amountAsDecimal),
                    CurrencyHelper.getAsCurrency(checkout.totalTaxV2?.amountAsDecimal),
                    checkoutRepository.totalGiftCard?.getAsCurrency(),
                    checkoutRepository.appliedDiscountsAsString,
                    checkoutRepository.totalDiscountCodeDiscount?.getAsCurrency(),
                    checkout.itemsCount,
                    checkoutRepository.totalLiveData.value?.getAsCurrency(),
                    checkout.note,
                    BelvirexConfiguration.themeOptions?.isNotesFieldEnabled() ?: true,
                    CartRepository.getProducts()
                )
            )

            checkoutItemsLiveData.postValue(items)
        }
    }

    private fun getPaymentItem(paymentType: PaymentType): CheckoutItem? {
        return when (paymentType) {
            PaymentType.WEB_CHECKOUT -> null
            PaymentType.CREDIT_CARD -> {
                // A card entry form is shown only when the payment due is not zero.
                if (checkoutRepository.checkout?.paymentDueV2?.amountAsDecimal?.isZero().orFalse().not()) {
                    CheckoutItem.CardPayment(
                        CheckoutRepository.creditCard,
                        CheckoutRepository.isBillingEqualsShipping(),
                        CheckoutRepository.billingAddressLiveData.value?.readableAddress,
                        storeLocatorRepository.hasSelectedStore
                    )
                } else null
            }
            // RECHARGE and WEB_CHECKOUT add no payment item, and all other types get a generic
            // Payment item.
            PaymentType.RECHARGE -> null
            else -> CheckoutItem.Payment(paymentType)
        }
    }

    private fun startWebCheckout() {
        loadingLiveData.postValue(true)

        // On success loading is cleared and the URL is posted for the screen to open.
        checkoutRepository.completeWebCheckout({
            loadingLiveData.postValue(false)
            checkoutURLLiveEvent.postValue(it)
        }, {
            // Loading is not cleared on this branch. Only the shipping error is posted.
            if (it is ShippingException) {
                shippingErrorLiveEvent.postValue(R.string.restricted_shipping_country_error)
            } else {
                loadingLiveData.postValue(false)
            }
        })
    }
}
