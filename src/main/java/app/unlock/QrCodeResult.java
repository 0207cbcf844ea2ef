/*
 * Carries one scanned code, with its prefix already removed, through EventBus. A null code is
 * rejected at construction.
 */
package app.unlock;

import kotlin.jvm.internal.Intrinsics;

public final class QrCodeResult {
    public final String qrCode;

    public QrCodeResult(String qrCode) {
        Intrinsics.checkParameterIsNotNull(qrCode, "qrCode");
        this.qrCode = qrCode;
    }
}
