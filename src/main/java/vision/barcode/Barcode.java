/*
 * Holds one decoded text in a nested RawBarcode. Only vision.barcode code can build that wrapper,
 * and callers read the text through getRawValue.
 */
package vision.barcode;

public final class Barcode {
    public final RawBarcode rawBarcode;

    public Barcode(String rawValue) {
        this.rawBarcode = new RawBarcode(rawValue);
    }

    public static final class RawBarcode {
        private final String rawValue;

        RawBarcode(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }
}
