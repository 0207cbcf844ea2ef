/*
 * Lets a Kotlin function act as an RxJava Consumer: accept hands each emitted item to the stored
 * function.
 */
package app.unlock;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin function to an Rx consumer.
public final class ActionSubscriber implements Consumer {
    public final Function1 action;

    public ActionSubscriber(Function1 action) {
        this.action = action;
    }

    @Override
    public final void accept(Object it) {
        // Intrinsics throws if the function returns null.
        Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(it), "invoke(...)");
    }
}
