package unnamed;

// reads one column's values in order from its decoded supplier, which holds 'step' values
public class ColumnReader {
    private final NumberSupplier values;
    private int position;

    public ColumnReader(NumberSupplier values) {
        this.values = values;
    }

    public int getPosition() {
        return position;
    }

    public boolean hasValue() {
        // readValue does not test this, so callers check hasValue first.
        return position < values.step;
    }

    public Number readValue() {
        Number n = values.get();
        position++;
        return n;
    }

    // reads up to n values into dst from off; returns how many there were
    public int readValues(double[] dst, int off, int n) {
        int count = 0;
        while (count < n && hasValue()) {
            dst[off + count++] = readValue().doubleValue();
        }
        return count;
    }
}
