/*
 * Runs a dialog that lists a product's variants as radio buttons. Once the view exists, it finds
 * its views, lets the subclass read its arguments, then observes the view model. Each product
 * posted redraws the title and the variants, and an updateCartEvent dismisses the dialog. Tapping
 * a variant reports it to the view model, and variants that are not for sale are disabled.
 */
package co.belvirex.app.modules.quickopenproduct

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import com.shopify.buy3.Storefront

/** Shows a product and its variants to pick one; subclasses read the arguments and set [doneButton]'s action. */
abstract class QuickOpenProductDialogFragment : DialogFragment(R.layout.dialog_quick_open_product) {

    abstract val viewModel: QuickOpenProductViewModel

    lateinit var doneButton: Button
    private lateinit var titleView: TextView
    private lateinit var variantsGroup: RadioGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doneButton = view.findViewById(R.id.quickOpenDoneButton)
        titleView = view.findViewById(R.id.quickOpenTitle)
        variantsGroup = view.findViewById(R.id.quickOpenVariants)
        // Runs before setupView, so a subclass can load the product before observing starts, and
        // doneButton is already found by then.
        processArguments()
        setupView()
    }

    abstract fun processArguments()

    open fun setupView() {
        setupObserver(viewModel.productLiveData to ::showProduct)
        setupSingleEventObserver(viewModel.updateCartEvent to ::dismiss)
    }

    private fun showProduct(product: Storefront.Product) {
        titleView.text = product.title
        // Cleared first so that a second product post does not add to the old buttons.
        variantsGroup.removeAllViews()
        product.variants.forEach { variant ->
            val button = RadioButton(requireContext()).apply {
                // RadioGroup.check needs a view id, so each button gets a fresh one.
                id = View.generateViewId()
                text = getString(R.string.quick_open_variant, variant.title, variant.price.getAsCurrency())
                isEnabled = variant.availableForSale
                setOnClickListener { viewModel.updateSelectedVariant(product, variant) }
            }
            variantsGroup.addView(button)
            if (variant.id == viewModel.selectedVariant?.id) variantsGroup.check(button.id)
        }
    }
}
