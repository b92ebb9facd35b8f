/*
 * Shows the checkout as text rows rebuilt from the view model's item list and routes each row's
 * tap to the screen or dialog that edits it. Sign-in, shipping address, billing and card screens
 * are started for a result by class name, with request codes 44, 1052, 1053 and 1054, and every
 * result is passed to the view model. Submit saves the note through CheckoutRepository and passes
 * submitClicked as its callback. The view model's events then open a checkout URL, start card
 * processing here, or finish the screen. This file also defines addTextRow and choose, which the
 * cart screen uses too.
 */
package co.belvirex.app.checkout.modules.checkout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.checkout.modules.creditcard.CreditCardActivity
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.modules.base.BaseToolbarActivity
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import kotlinx.android.synthetic.main.activity_checkout.*

/** The checkout of the bag for the payment type in the extra "paymentType". */
class CheckoutActivity : BaseToolbarActivity() {

    // Lazy, so the view model is requested only once the activity is created.
    private val viewModel by lazy { getViewModel<CheckoutViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        setupToolbar(checkoutToolbar, R.string.cart_checkout)
        notesField.hint = ShopifyStoreRepository.getAddCheckoutNotesMessage()
        submitButton.setSafeOnClickListener {
            // Cleared before each submit so an earlier message does not linger. The note typed now
            // is saved, and submitClicked is passed to updateNote as its callback.
            checkoutMessage.text = null
            CheckoutRepository.updateNote(notesField.text.toString(), viewModel::submitClicked)
        }

        // Every observer is registered before setup runs at the end of this block.
        with(viewModel) {
            setupObserver(checkoutItemsLiveData to ::showItems)
            setupObserver(submitCheckoutEnabledLiveData to submitButton::setEnabled)
            setupObserver(submitButtonLabelLiveData to { res: Int -> submitButton.setText(res) })
            setupObserver(loadingLiveData to checkoutProgress::setVisible)
            setupObserver(errorLiveEvent to { res: Int -> checkoutMessage.setText(res) })
            // A shipping error also hides the progress itself, which the other errors leave to
            // loadingLiveData.
            setupObserver(shippingErrorLiveEvent to { res: Int ->
                checkoutProgress.gone()
                checkoutMessage.setText(res)
            })
            setupObserver(shippingRatesLiveEvent to ::showShippingRates)
            setupObserver(checkoutURLLiveEvent to { url: String -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) })
            setupObserver(startProcessingLiveEvent to { _: PaymentType -> processPayment() })
            setupObserver(showSignInLiveEvent to { paymentType: PaymentType -> open(USER_AUTHENTICATION, 44, paymentType) })
            setupObserver(shouldFinishActivity to { _: Unit -> finish() })
            // A missing or wrongly typed extra gives setup null.
            setup(intent.getSerializableExtra("paymentType") as? PaymentType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are not filtered here; the view model receives every request code this screen
        // uses.
        viewModel.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroy() {
        // Clears checkout state only when the activity is really closing, not on a configuration
        // change.
        if (isFinishing) viewModel.clear()
        super.onDestroy()
    }

    private fun showItems(items: List<CheckoutItem>) {
        // Rows are rebuilt from scratch on each emission, so the list never doubles.
        checkoutItems.removeAllViews()
        val add = getString(R.string.checkout_add)
        fun row(text: String, onClick: (() -> Unit)? = null) = checkoutItems.addTextRow(text, onClick)
        // A session row can be tapped only when no email is present; the tap then goes to
        // signInClicked.
        items.forEach { item ->
            when (item) {
                is CheckoutItem.Session ->
                    item.email?.let { row(getString(R.string.signed_in_as, it)) } ?: row(getString(R.string.log_in), viewModel::signInClicked)
                is CheckoutItem.Shipping -> {
                    // A missing address or shipping line shows the add text instead.
                    row(getString(R.string.checkout_ship_to, item.checkout.shippingAddress?.readableAddress ?: add), ::openShipping)
                    row(getString(R.string.checkout_shipping_method, item.checkout.shippingLine?.label() ?: add), viewModel::shippingMethodClicked)
                }
                is CheckoutItem.SelectedStore -> row(getString(R.string.checkout_pick_up_at, item.store.name), ::openShipping)
                is CheckoutItem.Payment -> row(item.paymentType.name)
                is CheckoutItem.CardPayment -> {
                    row(item.creditCard?.let { getString(R.string.checkout_card, it.lastDigits) } ?: getString(R.string.checkout_add_card)) {
                        // The card screen reports back under 1054, which reaches the view model
                        // through onActivityResult.
                        startActivityForResult(Intent(this, CreditCardActivity::class.java), 1054)
                    }
                    // Shows same-as-shipping only when the flag is set and no store is selected.
                    // Otherwise it shows the billing address, or the add text when that is null;
                    // an equal billing with a selected store still follows that second path.
                    val billing = if (item.isBillingEqualsShipping && !item.hasSelectedStore) getString(R.string.same_as_shipping) else item.billingReadableAddress ?: add
                    row(getString(R.string.checkout_billing, billing)) { open(ADDRESS + "billing.BillingAddressActivity", 1053) }
                }
                is CheckoutItem.Summary -> {
                    // Missing shipping, discount and gift card amounts print as a dash; absent
                    // applied discounts print as an empty string.
                    row(getString(R.string.checkout_summary, item.itemsCount, item.subtotal, item.shipping ?: "-", item.tax, item.appliedDiscounts.orEmpty(), item.discount ?: "-", item.giftCard ?: "-", item.total))
                    notesField.setVisible(item.isNotesFieldEnabled)
                    // Fills the note only while the field is empty, so a later emission does not
                    // overwrite what the user typed.
                    if (notesField.text.isEmpty()) notesField.setText(item.note)
                }
            }
        }
    }

    private fun openShipping() = open(ADDRESS + "shipping.ShippingAddressActivity", 1052)

    // Targets an activity in this app by class name. The payment type extra is put even when it is
    // null.
    private fun open(className: String, requestCode: Int, paymentType: PaymentType? = null) =
        startActivityForResult(Intent().setClassName(this, className).putExtra("paymentType", paymentType), requestCode)

    // The rate's title followed by its price as currency.
    private fun ShippingRate.label() = "$title ${priceV2?.amountAsDecimal.getAsCurrency()}"

    // The picked index points back into the same list, so each label matches its rate.
    private fun showShippingRates(rates: List<ShippingRate>) =
        choose(R.string.shipping, rates.map { it.label() }) { viewModel.updateShipping(rates[it]) }

    /** Card payments are billing: the store answers whether the payment went through. */
    private fun processPayment() {
        checkoutProgress.visible()
        // On success the message becomes the unpaid text when the payment carries an error
        // message, and null otherwise, which clears it. A failure shows the exception's message.
        CheckoutRepository.completeCreditCardCheckout({ payment ->
            checkoutProgress.gone()
            checkoutMessage.text = payment.errorMessage?.let { getString(R.string.checkout_unpaid, it) }
        }, {
            checkoutProgress.gone()
            checkoutMessage.text = it.message
        })
    }

    companion object {
        /**
         * Named by string, so these screens are opened by class name alone.
         */
        private const val USER_AUTHENTICATION = "co.belvirex.app.account.modules.userauthentication.UserAuthenticationActivity"
        private const val ADDRESS = "co.belvirex.app.address.modules."
    }
}

/** Adds a padded line of text, tappable when [onClick] is given. */
fun ViewGroup.addTextRow(text: String, onClick: (() -> Unit)? = null) {
    addView(TextView(context).apply {
        this.text = text
        // Padding is in raw pixels: 16 above and 16 below.
        setPadding(0, 16, 0, 16)
        // Rows without onClick get no listener.
        onClick?.let { click -> setOnClickListener { click() } }
    })
}

/** A dialog listing [items]; the index of the tapped one goes to [onPick]. */
fun Context.choose(@StringRes title: Int, items: List<String>, onPick: (Int) -> Unit) {
    // which is the zero-based index of the tapped entry in items.
    AlertDialog.Builder(this).setTitle(title).setItems(items.toTypedArray()) { _, which -> onPick(which) }.show()
}
