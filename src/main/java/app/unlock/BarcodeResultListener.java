/*
 * Receives the barcode list from a successful detection task and publishes at most one
 * QrCodeResult on EventBus. Only the first barcode in the list is considered.
 */
package app.unlock;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import vision.barcode.Barcode;

public final class BarcodeResultListener<TResult> implements OnSuccessListener {
    public static final BarcodeResultListener INSTANCE = new BarcodeResultListener<>();

    @Override
    public void onSuccess(Object value) {
        List it = (List) value;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        // An empty list, or a first code without the prefix, posts nothing. For example,
        // screencall:ABC12 is posted as ABC12.
        if (!it.isEmpty()) {
            Object first = it.get(0);
            Intrinsics.checkExpressionValueIsNotNull(first, "it[0]");
            String qrCode = String.valueOf(((Barcode) first).rawBarcode.getRawValue());
            // Only codes with the "screencall:" prefix are published, without the prefix.
            if (qrCode.startsWith("screencall:")) {
                qrCode = qrCode.substring("screencall:".length());
                QrCodeResult result = new QrCodeResult(qrCode);
                EventBus.SUBJECT.onNext(result);
            }
        }
    }
}
