/*
 * Checked exception carrying an integer code alongside its message.
 */
package ml.common;

public class MlException extends Exception {
    public final int code;

    public MlException(String message, int code) {
        super(message);
        this.code = code;
    }
}
