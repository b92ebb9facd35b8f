/*
 * An abstract AppCompatActivity for the cart package, with no members of its own.
 */
package co.belvirex.app.cart.modules.cart

import androidx.appcompat.app.AppCompatActivity

abstract class CartBaseActivity : AppCompatActivity()
