/*
 * Common Fragment base type; it adds no behaviour of its own.
 */
package co.belvirex.app.modules.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
