package unnamed;

/**
 * A mutable boolean; false until set.
 */
final class BoolCell {
    private boolean value;

    boolean get() {
        return value;
    }

    void set(boolean value) {
        this.value = value;
    }
}
