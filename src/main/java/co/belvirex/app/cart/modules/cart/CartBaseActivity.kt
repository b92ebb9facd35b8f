package co.belvirex.app.cart.modules.cart

import androidx.appcompat.app.AppCompatActivity

/** Base of the cart screens. */
abstract class CartBaseActivity : AppCompatActivity()
