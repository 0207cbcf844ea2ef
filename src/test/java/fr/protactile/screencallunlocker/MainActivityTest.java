/*
 * Robolectric tests that drive MainActivity as a user would. scan posts a QrCodeResult and returns
 * the latest dialog, and press clicks a button. Results are read from dialogs, toasts and the JSON
 * file that the database.file property points into a per-test temporary folder. The display is
 * turned a quarter before the activity starts.
 */
package fr.protactile.screencallunlocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.EditText;

import app.unlock.DurationClickListener;
import app.unlock.EventBus;
import app.unlock.LockDuration;
import app.unlock.QrCodeResult;
import app.unlock.SignInCompleteListener;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File database;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        database = new File(folder.getRoot(), "unlocks.json");
        System.setProperty("database.file", database.getPath());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // setup runs the activity through onResume. Idling the main looper then delivers the
        // preview output that CameraX posts to the window.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.destroy();
        System.clearProperty("database.file");
    }

    private static AlertDialog scan(String code) {
        EventBus.SUBJECT.onNext(new QrCodeResult(code));
        shadowOf(getMainLooper()).idle();
        // When a scan opens nothing, this still returns the previous dialog, which is how the
        // tests see that a scan was ignored.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theViewfinderShowsThePreviewCounterRotated() {
        TextureView viewfinder = controller.get().findViewById(R.id.viewfinder);
        assertNotNull(viewfinder.getSurfaceTexture());
        // With the display at ROTATION_90, the preview callback must have set a non-identity
        // transform on the viewfinder.
        assertFalse(viewfinder.getTransform(null).isIdentity());
    }

    @Test
    public void anUnlockIsRecordedUnderTheCodeAndConfirmingFinishes() throws Exception {
        AlertDialog unlock = scan("ABC");
        ViewGroup entries = (ViewGroup) shadowOf(unlock).getView();
        ((EditText) entries.getChildAt(0)).setText("dupont");
        ((EditText) entries.getChildAt(1)).setText("lyon");
        press(unlock, DialogInterface.BUTTON_POSITIVE);
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        // OK leads to the duration dialog, and a scan while that dialog is up opens nothing new.
        assertNotSame(unlock, duration);
        assertSame(duration, scan("XYZ"));
        // Item 1 of the durations list maps to EVERY_TWO_MONTS, the value the record must hold.
        shadowOf(duration).clickOnItem(1);
        // Sign-in completes later, so the wait ends when the confirmation dialog replaces the
        // duration list.
        assertTrue(RunApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != duration));
        JSONObject recorded = new JSONObject(Files.readString(database.toPath())).getJSONObject("ABC");
        assertEquals(LockDuration.EVERY_TWO_MONTS.value, recorded.getInt("duration"));
        // The entries were typed in lower case and are expected upper-cased in the record.
        assertEquals("DUPONT", recorded.getString("detail"));
        assertEquals("LYON", recorded.getString("extra"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // OK on the confirmation dismisses it, and that dismissal finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void cancelResumesScanning() {
        AlertDialog unlock = scan("ABC");
        // Cancel's dismissal must clear the activity's dialog field, so the next scan opens a
        // fresh, showing dialog.
        press(unlock, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog next = scan("XYZ");
        assertNotSame(unlock, next);
        assertTrue(next.isShowing());
    }

    @Test
    public void anotherItemDoesNothingAndAFailedSignInResumesScanning() {
        MainActivity activity = controller.get();
        // Item 2 opens nothing at all, so no dialog exists yet in this test.
        new DurationClickListener(activity, "ABC", "A", "B").onClick(null, 2);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press(scan("ABC"), DialogInterface.BUTTON_POSITIVE);
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the duration list without a pick leaves the field set. It is therefore the
        // failed sign-in that must let the next scan open a dialog.
        duration.dismiss();
        new SignInCompleteListener<>(activity, "ABC", LockDuration.INFINITE, "A", "B")
                .onComplete(Tasks.forException(new Exception("refused")));
        assertEquals(activity.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertNotSame(duration, scan("XYZ"));
        // A failed sign-in writes nothing, so the database file is never created.
        assertFalse(database.exists());
    }
}
