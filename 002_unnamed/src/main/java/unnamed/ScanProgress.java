package unnamed;

/**
 * One int behind every accessor pair, so value, count and percent always read and write the same
 * number; nothing keeps it within 0 to 100.
 */
public class ScanProgress {
    private int value;

    public ScanProgress() {
        this(0);
    }

    public ScanProgress(int start) {
        this.value = start;
    }

    public int value() {
        return value;
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setProgress(int value) {
        this.value = value;
    }

    public int step() {
        return ++value;
    }

    public int advance() {
        return ++value;
    }

    public int increment() {
        return ++value;
    }

    /**
     * A negative delta lowers the value; nothing bounds the result.
     */
    public int add(int delta) {
        value += delta;
        return value;
    }

    public int getPercent() {
        return value;
    }

    public void setPercent(int percent) {
        this.value = percent;
    }
}
