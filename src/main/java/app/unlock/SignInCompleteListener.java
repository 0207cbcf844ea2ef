package app.unlock;

import android.util.Log;

import auth.SignInResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fr.protactile.screencallunlocker.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the pending choice until sign-in finishes, then passes it on unchanged.
 */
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
        Intrinsics.checkParameterIsNotNull(it, "it");
        // An unsuccessful task is dropped silently; onSignInSucceeded runs only on success, with
        // the captured values.
        if (it.isSuccessful()) {
            Log.e("ZZZ", "Signed in successfully");
            MainActivity.onSignInSucceeded(this.receiver, this.code, this.duration, this.detail, this.extra);
        }
    }
}
