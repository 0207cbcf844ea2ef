/*
 * Holds the format bit set a detector looks for; the second argument is ignored.
 */
package vision.barcode;

public final class BarcodeDetectorOptions {
    // 256 is QR code.
    public final int formats;

    public BarcodeDetectorOptions(int formats, Object unused) {
        this.formats = formats;
    }
}
