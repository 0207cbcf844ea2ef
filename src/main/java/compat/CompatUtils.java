package compat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class CompatUtils {
    // Kotlin's default-arguments form: mask bit 2 means ignoreCase takes its default, false.
    public static boolean startsWith(String string, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(string, prefix, (mask & 2) == 0 && ignoreCase);
    }

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return Objects.requireNonNull(reference, String.valueOf(message));
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> Task<T> forException(Exception exception) {
        return Tasks.forException(exception);
    }
}
