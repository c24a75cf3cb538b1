package unnamed;

final class Counter2 {
    /**
     * One static value for all callers; reads and writes are not synchronized.
     */
    private static int value;

    private Counter2() {
    }

    static int getValue() {
        return value;
    }

    static void setValue(int newValue) {
        value = newValue;
    }
}
