package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Supplier;

/**
 * A fixed number of values, each produced on demand by a supplier.
 */
public class ValueSource implements Iterator<Number>
{
	private final Supplier<Number> supplier;
	private final int count;
	private int read = 0;

	public ValueSource(Supplier<Number> supplier, int count)
	{
		this.supplier = supplier;
		this.count = count;
	}

	@Override
	public boolean hasNext()
	{
		// A count of zero or below gives no values at all.
		return read < count;
	}

	@Override
	public Number next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		// The count goes up before the supplier runs, so a supplier that throws still uses up that
		// value.
		read++;
		return produce();
	}

	/**
	 * Called once per next; subclasses can override it in place of the supplier.
	 */
	protected Number produce()
	{
		return supplier.get();
	}
}
