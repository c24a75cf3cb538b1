package unnamed;

/**
 * A plain int holder; increment wraps past Integer.MAX_VALUE to MIN_VALUE.
 */
final class Counter3 {
    private int value;

    int get() {
        return value;
    }

    void set(int value) {
        this.value = value;
    }

    void setCount(int count) {
        this.value = count;
    }

    void increment() {
        value++;
    }
}
