package unnamed;

/**
 * A mutable int; get, count and current all return the same value. increment and add wrap past
 * Integer.MAX_VALUE as int arithmetic does.
 */
public class IndexCounter {
    private int value;

    public IndexCounter(int start) {
        this.value = start;
    }

    public int get() {
        return value;
    }

    public int count() {
        return value;
    }

    public int current() {
        return value;
    }

    public void increment() {
        value++;
    }

    public void add(int amount) {
        value += amount;
    }
    public void setCurrent(int current) {
        value = current;
    }
    public void reset(int start) {
        value = start;
    }
}
