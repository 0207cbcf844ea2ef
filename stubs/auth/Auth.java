/*
 * Stand-in for the sign-in service (not rebuilt here): the one anonymous sign-in the app makes,
 * answered with a successful Task.
 */
package auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Auth {
    public static Task<SignInResult> signInAnonymously() {
        return Tasks.forResult(new SignInResult());
    }
}
