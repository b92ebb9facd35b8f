/*
 * Fills the main list with a DashboardAdapter over the configured blocks; when the configuration
 * or its settings are missing, the list is empty. The activity is also the ItemsClickListener for
 * those blocks. A search tap starts the search activity by class name with the hint, and a
 * collection tap starts CollectionActivity. The log-out button is shown only while
 * UserRepository.isUserLoggedIn is true. This is checked again on every resume and whenever
 * updateLogoutButton is called, which LogOutConfirmAction does after signing out.
 */
package co.belvirex.app.main.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import co.belvirex.app.collection.modules.collection.CollectionActivity
import co.belvirex.app.main.R
import co.belvirex.app.main.dashboard.DashboardAdapter
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.repositories.user.UserRepository
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.activity_main.*

/** The launcher: the dashboard's blocks from the settings, and log out while a customer is signed in. */
class MainActivity : AppCompatActivity(), ItemsClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = DashboardAdapter(BelvirexConfiguration.app?.settings?.blocks.orEmpty(), this, Glide.with(this))
        logoutButton.setSafeOnClickListener(LogOutClickAction(this))
    }

    override fun onResume() {
        super.onResume()
        updateLogoutButton()
    }

    fun updateLogoutButton() = logoutButton.setVisible(UserRepository.isUserLoggedIn)

    override fun onSearchClicked(hint: String?) {
        startActivity(Intent().setClassName(this, "co.belvirex.app.search.modules.search.SearchActivity").putExtra("hint", hint))
    }

    override fun onCollectionClicked(collection: Storefront.Collection) {
        // The collection is sent as a Serializable extra, and CollectionActivity reads it back
        // under the same key.
        startActivity(Intent(this, CollectionActivity::class.java).putExtra("collection", collection))
    }
}
