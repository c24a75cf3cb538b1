/*
 * Wraps another Number supplier and passes each get() straight to it, carrying a bias and two
 * counters that get() leaves untouched.
 */
package unnamed;

import java.util.function.Supplier;

public class NumberSupplier
implements Supplier<Number> {
	private final Supplier<Number> source;

	protected int bias;

	long total = 0L;

	int hits = 0;

	NumberSupplier(Supplier<Number> supplier, int bias) {
		this.source = supplier;
		this.bias = bias;
	}

	@Override
	public Number get() {
		return this.source.get();
	}
}
