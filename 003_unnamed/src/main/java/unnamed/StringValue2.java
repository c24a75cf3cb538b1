/*
 * Plain message that holds a string as is; the copy constructor takes another message's value.
 */
package unnamed;

public class StringValue2 extends Messages
{
	public static final StringValue2 EMPTY = new StringValue2("");

	public StringValue2(String string)
	{
		value = string;
	}

	public StringValue2(Messages string)
	{
		value = string.value;
	}

	@Override
	public String toString()
	{
		return value;
	}

	@Override
	public boolean isPlain()
	{
		return true;
	}
}
