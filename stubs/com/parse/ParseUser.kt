// Stand-in for the Parse SDK's user sign-in (com.parse is not served here): the admin accounts
// and their SHA-256 password hashes are in stubs/admins.json; answers arrive on the main looper.
package com.parse

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.Serializable
import java.security.MessageDigest

class ParseException(val code: Int, message: String) : Exception(message) {
    companion object {
        const val OBJECT_NOT_FOUND = 101
    }
}

fun interface LogInCallback {
    fun done(user: ParseUser?, e: ParseException?)
}

class ParseUser(val username: String, val email: String?) : Serializable {

    private class Account(val username: String, val email: String?, val passwordSha256: String)

    companion object {
        private val accounts: Array<Account> by lazy {
            ParseUser::class.java.getResourceAsStream("/admins.json")!!.reader().use { Gson().fromJson(it, Array<Account>::class.java) }
        }

        @JvmStatic
        fun logInInBackground(username: String, password: String, callback: LogInCallback) {
            Handler(Looper.getMainLooper()).post {
                val hash = MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
                val account = accounts.find { it.username == username && it.passwordSha256 == hash }
                if (account != null) {
                    // Parse's logInInBackground also stores the user as the current user; this
                    // stub keeps no current user and only hands the user to the callback.
                    callback.done(ParseUser(account.username, account.email), null)
                } else {
                    callback.done(null, ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password."))
                }
            }
        }
    }
}
