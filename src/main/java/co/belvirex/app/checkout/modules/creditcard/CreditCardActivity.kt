/*
 * Collects a card from four text fields and checks it. On success it stores the card in
 * CheckoutRepository, sets RESULT_OK and closes. A failed check leaves the screen open with an
 * error shown on the number field.
 */
package co.belvirex.app.checkout.modules.creditcard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.belvirex.app.R
import co.belvirex.app.models.checkout.CreditCard
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import kotlinx.android.synthetic.main.activity_credit_card.*

/** Card entry: the card is kept in CheckoutRepository and the screen returns RESULT_OK. */
class CreditCardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card)
        saveCardButton.setOnClickListener { saveCard() }
    }

    private fun saveCard() {
        // Only digits are kept, so "4111 1111-1111 1111" becomes a 16-digit string.
        val number = cardNumberField.text.filter { it.isDigit() }.toString()
        // Expiry is split on "/", so "07/27" gives [7, 27]; any part that is not a number becomes
        // 0.
        val expiry = cardExpiryField.text.split("/").map { it.trim().toIntOrNull() ?: 0 }
        val month = expiry.first()
        val year = expiry.getOrElse(1) { 0 }
        if (cardHolderField.text.isBlank() || number.length !in 12..19 || month !in 1..12 || year == 0 || cardCvvField.text.length !in 3..4) {
            cardNumberField.error = getString(R.string.card_invalid)
            return
        }
        CheckoutRepository.updateCreditCard(CreditCard(cardHolderField.text.toString().trim(), number, month, year, cardCvvField.text.toString()))
        setResult(RESULT_OK)
        finish()
    }
}
