/*
 * Plays the app end to end for a person to watch, with camera frames taken from camera.frames. It
 * waits for the unlock dialog, then either cancels, or types the entries, picks a duration and
 * confirms. Each dialog and step is printed to standard output, along with Log output. nextDialog
 * and waitFor keep running the main looper while background threads work, and other tests reuse
 * waitFor.
 */
package fr.protactile.screencallunlocker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): runs the app and plays its user. `mvn test` skips it by its name.
 * Settings: camera.frames (image files), entries (two, comma-separated; none presses Cancel),
 * duration (the item to pick).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Passing null as the previous dialog means any showing dialog counts. If none appears
        // within ten seconds, the message below is printed.
        AlertDialog unlock = nextDialog(null);
        String entries = System.getProperty("entries");
        if (unlock == null) {
            System.out.println("No dialog opened.");
        } else if (entries == null) {
            press(unlock, DialogInterface.BUTTON_NEGATIVE, "Cancel");
            System.out.println(nextDialog(unlock) != null ? "Scanning resumed." : "Scanning did not resume.");
        } else {
            ViewGroup fields = (ViewGroup) shadowOf(unlock).getView();
            // The value needs at least two comma-separated parts: without a comma, typed[1]
            // throws, and parts beyond two are only printed.
            String[] typed = entries.split(",");
            ((EditText) fields.getChildAt(0)).setText(typed[0]);
            ((EditText) fields.getChildAt(1)).setText(typed[1]);
            System.out.println("Typed " + Arrays.toString(typed));
            press(unlock, DialogInterface.BUTTON_POSITIVE, "OK");
            AlertDialog duration = nextDialog(unlock);
            // A missing or non-numeric duration property gives item 0.
            int item = Integer.getInteger("duration", 0);
            shadowOf(duration).clickOnItem(item);
            System.out.println("Picked item " + item);
            // The confirmation is the dialog after the duration list, and OK on it is the step
            // that finishes the activity in this flow.
            press(nextDialog(duration), DialogInterface.BUTTON_POSITIVE, "OK");
        }
        System.out.println("Activity finished: " + controller.get().isFinishing());
        controller.destroy();
    }

    private static void press(AlertDialog dialog, int button, String name) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("Pressed " + name);
    }

    // Waits for a showing dialog other than the one given, and prints it.
    private static AlertDialog nextDialog(AlertDialog previous) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            found[0] = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog counts only if it is new and still showing, because right after a click the
            // previous one may still be the latest.
            return found[0] != null && found[0] != previous && found[0].isShowing();
        });
        if (found[0] == null || found[0] == previous) {
            return null;
        }
        ShadowAlertDialog dialog = shadowOf(found[0]);
        System.out.println("Dialog: title=" + dialog.getTitle() + ", message=" + dialog.getMessage()
                + (found[0].getListView() != null ? ", items=" + Arrays.toString(dialog.getItems()) : "")
                + (dialog.getView() != null ? ", two text entries" : ""));
        return found[0];
    }

    // Runs the main looper until done holds, for ten seconds at most.
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // done is tested first, so a condition that already holds returns at once without idling.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round runs what is queued on the main looper, then sleeps 20 ms so other
            // threads can post more. Within the 10 s limit, that allows at most about 500 rounds.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
