/*
 * Wraps another Number supplier and passes each get call through to it unchanged, keeping a step
 * given at construction.
 */
package unnamed;

import java.util.function.Supplier;

public class NumberSupplier implements Supplier<Number> {
    private final Supplier<Number> source;
    protected int step;
    long lastValue = 0;
    int counter = 0;

    NumberSupplier(Supplier<Number> source, int step) {
        this.source = source;
        this.step = step;
    }

    @Override
    public Number get() {
        return source.get();
    }
}
