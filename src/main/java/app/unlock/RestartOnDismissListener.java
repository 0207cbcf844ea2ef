/*
 * When its dialog is dismissed, calls MainActivity.onDialogDismissed with the held activity.
 * SignInCompleteListener makes the same call when sign-in fails.
 */
package app.unlock;

import android.content.DialogInterface;

import fr.protactile.screencallunlocker.MainActivity;

public final class RestartOnDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity receiver;

    public RestartOnDismissListener(MainActivity receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity.onDialogDismissed(this.receiver);
    }
}
