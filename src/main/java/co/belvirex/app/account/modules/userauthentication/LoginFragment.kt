/*
 * Shows the sign-in form. On each tap of the login button it reads the email and password fields
 * and hands them to the AccountViewModel obtained from the host activity, which validates them and
 * reports results through its events.
 */
package co.belvirex.app.account.modules.userauthentication

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setSafeOnClickListener

class LoginFragment : Fragment(R.layout.fragment_account_login) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = requireActivity().getViewModel<AccountViewModel>()
        // Reads a field at each tap, so the values sent are the ones typed at click time.
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString()
        view.findViewById<View>(R.id.loginButton).setSafeOnClickListener {
            viewModel.login(text(R.id.emailAddressEditText), text(R.id.passwordEditText))
        }
    }
}
