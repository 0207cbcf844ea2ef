/*
 * Closes the held MainActivity by calling finish whenever the dialog this listener is attached to
 * is dismissed, for any reason.
 */
package app.unlock;

import android.content.DialogInterface;

import fr.protactile.screencallunlocker.MainActivity;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity receiver;

    public FinishOnDismissListener(MainActivity receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.receiver.finish();
    }
}
