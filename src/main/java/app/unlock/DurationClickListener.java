/*
 * Turns a tap on a two-item dialog list into a LockDuration. It forwards that duration to
 * MainActivity.onDurationChosen, together with the code, detail and extra captured at
 * construction.
 */
package app.unlock;

import android.content.DialogInterface;

import fr.protactile.screencallunlocker.MainActivity;

public final class DurationClickListener implements DialogInterface.OnClickListener {
    public final MainActivity receiver;
    public final String code;
    public final String detail;
    public final String extra;

    public DurationClickListener(MainActivity receiver, String code, String detail, String extra) {
        this.receiver = receiver;
        this.code = code;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        MainActivity mainActivity;
        String str;
        LockDuration lockDuration;
        // Item 0 selects INFINITE and item 1 EVERY_TWO_MONTS. Any other index, such as a dialog
        // button constant like -2, returns without calling the activity.
        switch (index) {
            case 0:
                mainActivity = this.receiver;
                str = this.code;
                lockDuration = LockDuration.INFINITE;
                break;
            case 1:
                mainActivity = this.receiver;
                str = this.code;
                lockDuration = LockDuration.EVERY_TWO_MONTS;
                break;
            default:
                return;
        }
        MainActivity.onDurationChosen(mainActivity, str, lockDuration, this.detail, this.extra);
    }
}
