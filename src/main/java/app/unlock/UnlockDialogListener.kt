/*
 * Passes a dialog button click on to MainActivity.handleDialogInput with the stored code and the
 * two entered texts, both uppercased.
 */
package app.unlock

import android.content.DialogInterface
import android.widget.EditText

import fr.protactile.screencallunlocker.MainActivity

import java.util.Locale

class UnlockDialogListener(private val activity: MainActivity, private val firstInput: EditText,
                           private val secondInput: EditText, private val code: String): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        // Uppercasing follows the device's default locale, so results can differ by locale: under
        // Turkish, "i" becomes a dotted capital İ, not "I".
        MainActivity.handleDialogInput(
            activity,
            code,
            firstInput.text.toString().uppercase(Locale.getDefault()),
            secondInput.text.toString().uppercase(Locale.getDefault())
        )
    }
}
