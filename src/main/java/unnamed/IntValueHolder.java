/*
 * Wraps one int fixed at construction and exposes it through getValue.
 */
package unnamed;

public final class IntValueHolder {
    public final int value;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
