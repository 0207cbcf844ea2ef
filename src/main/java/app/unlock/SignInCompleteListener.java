/*
 * Handles the result of a sign-in task for MainActivity. It holds the code, lock duration, detail
 * and extra captured at construction, so they can be passed on unchanged once sign-in succeeds.
 */
package app.unlock;

import android.util.Log;
import android.widget.Toast;

import auth.SignInResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fr.protactile.screencallunlocker.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignInCompleteListener<TResult> implements OnCompleteListener<SignInResult> {
    public final MainActivity receiver;
    public final String code;
    public final LockDuration duration;
    public final String detail;
    public final String extra;

    public SignInCompleteListener(MainActivity receiver, String code, LockDuration duration, String detail, String extra) {
        this.receiver = receiver;
        this.code = code;
        this.duration = duration;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final void onComplete(Task<SignInResult> it) {
        // The Kotlin check throws if the task is null.
        Intrinsics.checkParameterIsNotNull(it, "it");
        // onSignInSucceeded runs only on success, with the captured values; a failure is logged and
        // shown, and scanning resumes so that the unlock can be tried again.
        if (it.isSuccessful()) {
            Log.e("ZZZ", "Signed in successfully");
            MainActivity.onSignInSucceeded(this.receiver, this.code, this.duration, this.detail, this.extra);
        } else {
            // The failure's exception is written to the error log. The toast uses the activity as
            // its context and shows the sign_in_failed string resource.
            Log.e("ZZZ", "Sign-in failed", it.getException());
            Toast.makeText(this.receiver, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
            MainActivity.onDialogDismissed(this.receiver);
        }
    }
}
