/*
 * A shared dialog click listener whose onClick ignores both the dialog and the index and does
 * nothing.
 */
package app.unlock;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
