package unnamed;

/**
 * The field is volatile, so a value set on one thread is seen by reads on other threads. It starts
 * false unless given.
 */
public class BooleanHolder {
    private volatile boolean value;

    public BooleanHolder() {
        this(false);
    }

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
