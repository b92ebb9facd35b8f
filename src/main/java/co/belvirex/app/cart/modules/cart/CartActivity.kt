/*
 * Cart screen that hosts a CartFragment in its container and finishes when that fragment, through
 * the listener set on it, asks to close the cart. Its title follows a string resource id published
 * by CartViewModel, and the toolbar's up arrow also closes the screen.
 */
package co.belvirex.app.cart.modules.cart

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.cart.R
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.listeners.ItemsClickListener

class CartActivity: CartBaseActivity(), ItemsClickListener {
    private lateinit var viewModel: CartViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This lateinit field has to be assigned before registerObservers reads it.
        viewModel = ViewModelProvider(this)[CartViewModel::class.java]

        setContentView(R.layout.activity_cart)
        setupView()
        registerObservers()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so all menu selections count as handled even though only
        // home does anything.
        return true
    }

    override fun closeCart() {
        finish()
    }

    private fun registerObservers(){
        setupObserver(viewModel.addToBagButtonTextLiveData to ::addToBagButtonTextObserver)
    }

    private fun addToBagButtonTextObserver(res: Int){
        title = getString(res)
    }

    private fun setupView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val cartFragment = CartFragment()

        cartFragment.setListener(this)
        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            cartFragment
        )
            .commit()
    }
}
