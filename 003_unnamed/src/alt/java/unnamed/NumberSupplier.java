/*
 * Delegates each get call to the wrapped supplier unchanged; the weight is fixed at construction,
 * while counter and index start at zero.
 */
package unnamed;

import java.util.function.Supplier;

public class NumberSupplier implements Supplier<Number>
{
	private final Supplier<Number> source;
	
	protected int weight;
	
	long counter = 0;
	int index = 0;
	
	NumberSupplier(Supplier<Number> source, int weight)
	{
		this.source = source;
		this.weight = weight;
	}
	
	@Override
	public Number get()
	{
		return source.get();
	}
}
