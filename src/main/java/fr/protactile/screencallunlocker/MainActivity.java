/*
 * Scans QR codes through the camera and records an unlock for each scanned code. onCreate binds a
 * preview and the QR analyzer, then listens for QrCodeResult events on EventBus. A result opens
 * the two-entry unlock dialog only while the dialog field is null, so a code scanned during any
 * step is dropped, not queued. The static methods pass the code and both entries on through
 * listeners: a duration list, an anonymous sign-in, then a Database record and a confirmation.
 * Each step stores its dialog in that field, so scanning stays blocked until onDialogDismissed
 * clears it.
 */
package fr.protactile.screencallunlocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

import app.unlock.ActionSubscriber;
import app.unlock.CameraPreviewCallback;
import app.unlock.DurationClickListener;
import app.unlock.EventBus;
import app.unlock.FinishOnDismissListener;
import app.unlock.LockDuration;
import app.unlock.NoOpClickListener;
import app.unlock.QrCodeAnalyzer;
import app.unlock.QrCodeResult;
import app.unlock.RestartOnDismissListener;
import app.unlock.SignInCompleteListener;
import app.unlock.UnlockDialogListener;

import auth.Auth;

import database.Database;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class MainActivity extends Activity {
    // The dialog of the unlock flow; scanned codes open no dialog while it is set.
    private Dialog dialog;
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Preview preview = new Preview();
        preview.setOnPreviewOutputUpdateListener(new CameraPreviewCallback(this));
        ImageAnalysis analysis = new ImageAnalysis();
        analysis.setAnalyzer(new QrCodeAnalyzer());
        CameraX.bindToLifecycle(this, preview, analysis);
        // ofType lets only QrCodeResult events through. The subscription on the static SUBJECT has
        // to be disposed in onDestroy, or it would keep reaching this activity after it is gone.
        subscription = EventBus.SUBJECT.ofType(QrCodeResult.class).subscribe(new ActionSubscriber(result -> {
            if (dialog == null) {
                showUnlockDialog(((QrCodeResult) result).qrCode);
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    protected void onDestroy() {
        subscription.dispose();
        super.onDestroy();
    }

    /**
     * Builds the first step: two stacked fields are handed, with the code, to UnlockDialogListener
     * for OK. Cancel has no action of its own and leaves the rest to the dismiss listener, which
     * fires after either button.
     */
    private void showUnlockDialog(String code) {
        EditText first = new EditText(this);
        EditText second = new EditText(this);
        LinearLayout entries = new LinearLayout(this);
        entries.setOrientation(LinearLayout.VERTICAL);
        entries.addView(first);
        entries.addView(second);
        dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_title, code))
                .setView(entries)
                .setPositiveButton(android.R.string.ok, new UnlockDialogListener(this, first, second, code))
                .setNegativeButton(android.R.string.cancel, NoOpClickListener.INSTANCE)
                .setOnDismissListener(new RestartOnDismissListener(this))
                .show();
    }

    public static void handleDialogInput(MainActivity activity, String code, String detail, String extra) {
        // Replacing the field here keeps scanning blocked through the duration choice. This dialog
        // has no dismiss listener, so closing it without a pick leaves the field set.
        activity.dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.duration_title)
                .setItems(R.array.durations, new DurationClickListener(activity, code, detail, extra))
                .show();
    }

    public static void onDurationChosen(MainActivity activity, String code, LockDuration duration, String detail, String extra) {
        Auth.signInAnonymously().addOnCompleteListener(new SignInCompleteListener<>(activity, code, duration, detail, extra));
    }

    public static void onSignInSucceeded(MainActivity activity, String code, LockDuration duration, String detail, String extra) {
        // The record is keyed by the scanned code and holds the chosen duration's value and both
        // entries as given.
        Map<String, Object> unlock = new HashMap<>();
        unlock.put("duration", duration.getValue());
        unlock.put("detail", detail);
        unlock.put("extra", extra);
        Database.put(code, unlock);
        activity.dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.unlocked, code))
                .setPositiveButton(android.R.string.ok, NoOpClickListener.INSTANCE)
                .setOnDismissListener(new FinishOnDismissListener(activity))
                .show();
    }

    // Scanning resumes when the unlock dialog went away without the flow going on to a next one.
    public static void onDialogDismissed(MainActivity activity) {
        // An OK click runs its handler before the dialog is dismissed, so by the time this runs
        // the field may already hold the next, showing dialog. Only a field whose dialog has
        // closed is cleared.
        if (!activity.dialog.isShowing()) {
            activity.dialog = null;
        }
    }
}
