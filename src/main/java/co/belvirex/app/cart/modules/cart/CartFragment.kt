/*
 * Renders the cart from the CartViewModel obtained from the host activity and turns the view
 * model's events into dialogs and screens. Taps on discount, gift card, checkout and item rows go
 * to the view model, which answers through LiveData observed here. The view model decides when to
 * raise the shipping, store and payment pickers, all built with choose, and whether to start
 * sign-in or CheckoutActivity. A sign-in started here returns its payment type to userSignedIn.
 */
package co.belvirex.app.cart.modules.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import co.belvirex.app.R
import co.belvirex.app.account.modules.userauthentication.UserAuthenticationActivity
import co.belvirex.app.checkout.modules.checkout.CheckoutActivity
import co.belvirex.app.checkout.modules.checkout.addTextRow
import co.belvirex.app.checkout.modules.checkout.choose
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.showErrorSnackbar
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.pokos.BelvirexError
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import kotlinx.android.synthetic.main.fragment_cart.*
import java.math.BigDecimal

/** The bag's items, discount code and gift card, and the way to the checkout. */
class CartFragment : Fragment(R.layout.fragment_cart) {

    /**
     * Set by the host. While it is null, continue shopping does nothing.
     */
    private var listener: ItemsClickListener? = null
    /**
     * Lazy, so requireActivity is only called once the fragment is attached.
     */
    private val viewModel by lazy { requireActivity().getViewModel<CartViewModel>() }

    fun setListener(listener: ItemsClickListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cartTitle.setText(ShopifyStoreRepository.getMyCartRes())
        // Codes are trimmed before they reach the view model.
        applyDiscountButton.setOnClickListener { viewModel.applyDiscount(discountField.text.toString().trim()) }
        applyGiftCardButton.setOnClickListener { viewModel.applyGiftCard(giftCardField.text.toString().trim()) }
        checkoutButton.setSafeOnClickListener { viewModel.checkout() }
        continueShoppingButton.setOnClickListener { listener?.closeCart() }

        with(viewModel) {
            // With viewLifecycleOwner as receiver, setupObserver gets the view's lifecycle owner
            // rather than the fragment's.
            with(viewLifecycleOwner) {
                setupObserver(productsLiveData to ::showProducts)
                // getQuantityString picks the plural form for the count and formats the count into
                // it. A count of 0 hides the checkout button.
                setupObserver(itemsCountLiveData to { count: Int ->
                    cartCount.text = resources.getQuantityString(R.plurals.cart_items, count, count)
                    checkoutButton.setVisible(count > 0)
                })
                setupObserver(subtotalLiveData to { subtotal: String -> subtotalText.text = getString(R.string.cart_subtotal, subtotal) })
                // All three observers share showDiscount, which rereads every current value.
                // Whichever one changes, the text is rebuilt from all three.
                setupObserver(hasDiscountLiveData to ::showDiscount)
                setupObserver(discountMessageLiveData to ::showDiscount)
                setupObserver(finalSubtotalLiveData to ::showDiscount)
                // An amount of zero or below hides the gift card line.
                setupObserver(giftCardMessageLiveData to { amount: BigDecimal ->
                    giftCardText.setVisible(amount.signum() > 0)
                    giftCardText.text = getString(R.string.cart_gift_card_used, amount.getAsCurrency())
                })
                setupObserver(discountErrorLiveData to { error: String -> discountField.error = error })
                setupObserver(giftCardErrorLiveData to { error: String -> giftCardField.error = error })
                // Errors go to a snackbar on the activity, not on this fragment's view.
                setupObserver(errorLiveData to { error: String -> requireActivity().showErrorSnackbar(BelvirexError(error)) })
                setupObserver(loadingLiveData to { loading: Boolean ->
                    cartProgress.setVisible(loading)
                    checkoutButton.isEnabled = !loading
                })
                setupObserver(showShippingOptionsLiveEvent to { _: Unit -> showShippingOptions() })
                setupObserver(showStoreLocatorLiveEvent to { _: Unit -> showStores() })
                setupObserver(showPaymentOptionsLiveEvent to ::showPaymentOptions)
                setupObserver(showQuickUpdateLiveEvent to ::showQuickUpdate)
                // Sign-in is started for a result under SIGN_IN, so onActivityResult can resume
                // with the same payment type.
                setupObserver(startLoginLiveEvent to { type: PaymentType ->
                    startActivityForResult(Intent(requireContext(), UserAuthenticationActivity::class.java).putExtra("paymentType", type), SIGN_IN)
                })
                setupObserver(startCheckoutLiveEvent to { type: PaymentType ->
                    startActivity(Intent(requireContext(), CheckoutActivity::class.java).putExtra("paymentType", type))
                })
            }
        }
    }

    override fun onDestroy() {
        // Tells the view model only when the activity is finishing, not when it is recreated.
        if (activity?.isFinishing == true) viewModel.cartClosed()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a PaymentType extra is ignored.
        if (requestCode == SIGN_IN && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("paymentType") as? PaymentType)?.let(viewModel::userSignedIn)
        }
    }

    private fun showProducts(products: List<CartItem>) {
        // The refresh runs on every product emission, and its callbacks discard both results.
        CheckoutRepository.checkout?.let { CheckoutRepository.checkout({}, {}) } // figures for the bag as it is now
        // Rows are cleared first so a new list does not add to the old one.
        cartItems.removeAllViews()
        products.forEach { item ->
            cartItems.addTextRow(getString(R.string.cart_item, item.product.title, item.variant.title, item.quantity, item.price.getAsCurrency())) {
                viewModel.onProductVariantClicked(item.product, item.variant.id.toString())
            }
        }
    }

    /**
     * The argument is ignored; the text comes from the view model's current values.
     */
    private fun showDiscount(any: Any) {
        discountText.setVisible(viewModel.hasDiscountLiveData.value == true)
        discountText.text = getString(R.string.cart_discount, viewModel.discountMessageLiveData.value, viewModel.finalSubtotalLiveData.value)
    }

    private fun showShippingOptions() =
        requireContext().choose(R.string.cart_shipping_options, listOf(getString(R.string.cart_ship_to_me), getString(R.string.cart_ship_to_store))) {
            // Index 0 is ship-to-me, which drops any store picked earlier.
            if (it == 0) StoreLocatorRepository.selectedStore = null
            // The list index becomes the ShippingSelection at the same position. Both orders must
            // match: 0 is ship to me and 1 is ship to store.
            viewModel.shippingOptionSelected(ShippingSelection.values()[it])
        }

    private fun showStores() {
        // The store list is read once, so the picked index points into the same list the labels
        // came from.
        val stores = StoreLocatorRepository.stores
        requireContext().choose(R.string.cart_choose_store, stores.map { "${it.name}, ${it.address1}" }) {
            StoreLocatorRepository.selectedStore = stores[it]
            viewModel.performCheckout()
        }
    }

    private fun showPaymentOptions(paymentTypes: List<PaymentType>) {
        // Uses the routing option's title for each type and falls back to the enum name when no
        // option matches.
        val titles = paymentTypes.map { type -> CheckoutRoutingRepository.checkoutOptions.find { it.paymentType == type }?.title ?: type.name }
        requireContext().choose(R.string.cart_payment_options, titles) { viewModel.paymentMethodSelected(paymentTypes[it]) }
    }

    /**
     * Offers remove at index 0, then 1 to 5, so the picked index is the new quantity. For example,
     * tapping "3" passes 3 and tapping remove passes 0.
     */
    private fun showQuickUpdate(item: CartItem) =
        requireContext().choose(R.string.cart_quantity, listOf(getString(R.string.cart_remove)) + (1..5).map { "$it" }) {
            CartRepository.updateQuantity(item, it)
        }

    companion object {
        /**
         * The request code that links the sign-in result back to this fragment.
         */
        private const val SIGN_IN = 45
    }
}
