/*
 * Dialog that shows a product from a collection and offers one add-to-bag action. newInstance
 * packs the product and the optional collection into serializable arguments. processArguments
 * reads them back and passes them to the view model's init. setupView wires the done button to the
 * add action. After the base setup in onViewCreated, an observer keeps the button label in step
 * with the view model's string resource.
 */
package co.belvirex.app.collection.modules.quickadd

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes

import co.belvirex.app.modules.quickopenproduct.QuickOpenProductDialogFragment
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver

import com.shopify.buy3.Storefront

class QuickAddDialogFragment : QuickOpenProductDialogFragment() {

    override val viewModel: QuickAddViewModel by lazy { getViewModel<QuickAddViewModel>() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerObservers()
    }

    override fun processArguments() {
        // A missing argument or one of another type becomes null through the safe cast.
        val product = (arguments?.getSerializable("product") as? Storefront.Product)
        val collection = (arguments?.getSerializable("collection") as? Storefront.Collection)

        // Without a product, init is skipped and no variant is chosen.
        product?.let {
            viewModel.init(it, collection)
        }
    }

    override fun setupView() {
        super.setupView()

        doneButton.setSafeOnClickListener { viewModel.onAddToBagClicked() }
    }

    private fun registerObservers() {
        with(viewModel) {
            setupObserver(addToBagButtonTextLiveData to ::addToBagButtonTextObserver)
        }
    }

    /**
     * The LiveData carries a string resource id, which is resolved to text here.
     */
    private fun addToBagButtonTextObserver(@StringRes res: Int) = doneButton.setText(getString(res))


    companion object {

        fun newInstance(
            product: Storefront.Product,
            collection: Storefront.Collection?
        ): QuickOpenProductDialogFragment {
            val quickAddDialogFragment = QuickAddDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("product", product)
            // The collection may be null, and processArguments then reads it back as null.
            bundle.putSerializable("collection", collection)
            quickAddDialogFragment.arguments = bundle
            return quickAddDialogFragment
        }
    }
}
