/*
 * Holds the cart screen's state: cart and checkout values are LiveData taken straight from the
 * repositories, and user actions become navigation events for the view. Checkout starts in
 * checkout(). If the store locator is enabled, it first asks for a shipping choice; otherwise, or
 * after SHIP_TO_ME, it goes to performCheckout. That creates a checkout, then either offers
 * payment options or routes the single option through the sign-in check to login or checkout.
 * Discount and gift card codes go to the checkout repository, and only UserException messages are
 * shown as errors.
 */
package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import com.shopify.buy3.Storefront
import java.math.BigDecimal

/**
 * Every dependency defaults to a shared object, so tests can pass their own implementations.
 */
class CartViewModel(
    private var logger: LogInterface = Logger,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val checkoutRoutingRepository: CheckoutRoutingRepository = CheckoutRoutingRepository,
    shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository
) : ViewModel() {

    /**
     * These are the repositories' own LiveData instances, so updates made in a repository reach
     * this screen's observers without being copied here.
     */
    var productsLiveData: LiveData<List<CartItem>> = cartRepository.productsLiveData
    var itemsCountLiveData: LiveData<Int> = cartRepository.itemsCountLiveData
    var subtotalLiveData: LiveData<String> = cartRepository.subtotalAsCurrencyLiveData
    var finalSubtotalLiveData: LiveData<String> = checkoutRepository.finalSubtotalCurrencyLiveData
    var discountMessageLiveData: LiveData<String> = checkoutRepository.discountMessageLiveData
    var giftCardMessageLiveData: LiveData<BigDecimal> = checkoutRepository.giftCardMessageLiveData
    var hasDiscountLiveData: LiveData<Boolean> = checkoutRepository.hasDiscountLiveData

    /**
     * The resource id is read once, when the ViewModel is built.
     */
    val addToBagButtonTextLiveData = MutableLiveData<Int>().apply {
        value = shopifyStoreRepository.getAddToCartRes()
    }

    var discountErrorLiveData = MutableLiveData<String>()
    var giftCardErrorLiveData = MutableLiveData<String>()
    var loadingLiveData = MutableLiveData<Boolean>()
    var googlePaySuccessLiveData = MutableLiveData<String>()
    var errorLiveData = MutableLiveData<String>()

    /**
     * Navigation requests. The login and checkout events carry the payment type the next screen
     * should use.
     */
    var startLoginLiveEvent = SingleLiveEvent<PaymentType>()
    var startCheckoutLiveEvent = SingleLiveEvent<PaymentType>()
    var showPaymentOptionsLiveEvent = SingleLiveEvent<List<PaymentType>>()
    var showShippingOptionsLiveEvent = SingleLiveEvent<Unit>()
    var showStoreLocatorLiveEvent = SingleLiveEvent<Unit>()
    var showQuickUpdateLiveEvent = SingleLiveEvent<CartItem>()

    fun checkout() {
        AnalyticsHelper.logCheckoutCreated(cartRepository)

        // A null anywhere in the configuration chain counts as disabled, so checkout goes straight
        // to performCheckout.
        if (belvirexConfiguration.app?.settings?.themeOptions?.isStoreLocatorEnabled == true) {
            showShippingOptionsLiveEvent.call()
        } else {
            performCheckout()
        }
    }

    fun applyDiscount(code: String) {
        checkoutRepository.applyDiscount(code, { _ ->
            AnalyticsHelper.logDiscountApplied(cartRepository, code)
        }, { error ->
            if (error is UserException) {
                // Only UserException failures set this value; other error types produce no UI
                // state here.
                discountErrorLiveData.postValue(error.message)
            }
        })
    }

    fun applyGiftCard(giftCard: String) {
        checkoutRepository.applyGiftCard(giftCard) { error ->
            if (error is UserException) {
                giftCardErrorLiveData.postValue(error.message)
            }
        }
    }

    fun cartClosed() =
        AnalyticsHelper.logCartClosed(cartRepository)

    fun paymentMethodSelected(paymentType: PaymentType) {
        // Analytics is logged only if the repository already holds a checkout, but the sign-in
        // check runs either way.
        checkoutRepository.checkout?.let {
            AnalyticsHelper.logCheckoutCreatedV2(it, CheckoutType.getFromPaymentType(paymentType))
        }

        checkIfSignInIsRequired(paymentType)
    }

    /**
     * Runs the same check again after login; if shouldSignIn is still true, login is requested
     * once more.
     */
    fun userSignedIn(paymentType: PaymentType) = checkIfSignInIsRequired(paymentType)

    fun syncCart() =
        cartRepository.fetchCart()

    fun shippingOptionSelected(shippingSelection: ShippingSelection) {
        when (shippingSelection) {
            ShippingSelection.SHIP_TO_ME -> performCheckout()
            ShippingSelection.SHIP_TO_STORE -> showStoreLocatorLiveEvent.call()
        }
    }

    fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        // Uses CartItem's equals(product, variantId) overload and takes the first match; nothing
        // is posted when the list is null or nothing matches.
        productsLiveData.value?.find { it.equals(product, variantId) }?.let {
            showQuickUpdateLiveEvent.postValue(it)
        }
    }

    fun performCheckout() {
        // postValue is used here and in the callbacks because it works from any thread.
        loadingLiveData.postValue(true)

        checkoutRepository.checkout({ checkout ->
            loadingLiveData.postValue(false)
            checkCheckoutOptions(checkout)
        }, ::onError)
    }

    private fun checkCheckoutOptions(checkout: Checkout) {
        val checkoutOptions = checkoutRoutingRepository.checkoutOptions

        // With two or more options, the picker is shown with paymentOptions. With exactly one, its
        // payment type proceeds directly. With none, nothing further happens; loading has already
        // been cleared.
        if (checkoutOptions.size > 1) {
            showPaymentOptionsLiveEvent.postValue(checkoutRoutingRepository.paymentOptions)
        } else {
            checkoutOptions.firstOrNull()?.paymentType?.let {
                AnalyticsHelper.logCheckoutCreatedV2(checkout, CheckoutType.getFromPaymentType(it))

                checkIfSignInIsRequired(it)
            }
        }
    }

    private fun checkIfSignInIsRequired(paymentType: PaymentType) {
        // Reads the flag from the CheckoutRoutingRepository object itself, not from the
        // constructor's checkoutRoutingRepository.
        if (CheckoutRoutingRepository.shouldSignIn) {
            startLoginLiveEvent.postValue(paymentType)
        } else {
            startCheckoutLiveEvent.postValue(paymentType)
        }
    }

    /**
     * Only path that ends loading on failure; without it the spinner would stay on after a failed
     * checkout.
     */
    private fun onError(e: Exception) {
        loadingLiveData.postValue(false)
        errorLiveData.postValue(e.localizedMessage)
        logger.logError("Checkout", e.localizedMessage, e)
    }
}
