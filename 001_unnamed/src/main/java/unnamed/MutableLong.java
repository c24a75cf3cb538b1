/*
 * Holds one long that callers read, replace or increment in place; increment wraps at
 * Long.MAX_VALUE without error.
 */
package unnamed;

public class MutableLong
{
	public MutableLong()
	{
		this(0L);
	}

	public MutableLong(Number number)
	{
		this(number.longValue());
	}

	public MutableLong(long value)
	{
		setValue(value);
	}

	private long value = 0L;

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		this.value = value;
	}

	public void increment()
	{
		value++;
	}
}
