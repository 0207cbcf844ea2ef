/*
 * Holds the single app-wide PublishSubject. BarcodeResultListener posts QrCodeResult objects to
 * it, and only observers subscribed at that moment receive them.
 */
package app.unlock;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

public final class EventBus {
    public static final PublishSubject<Object> SUBJECT;

    static {
        PublishSubject<Object> create = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(create, "PublishSubject.create()");
        SUBJECT = create;
    }
}
