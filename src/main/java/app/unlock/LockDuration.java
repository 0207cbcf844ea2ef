/*
 * Two lock durations, each carrying an int value equal to its declaration position.
 */
package app.unlock;

public enum LockDuration {
    INFINITE(0),
    EVERY_TWO_MONTS(1);

    public final int value;

    private LockDuration(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
