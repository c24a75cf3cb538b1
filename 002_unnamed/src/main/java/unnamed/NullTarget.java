/*
 * Adapts one value to Component2. getValue returns it for every key, getLabel returns a fixed
 * decoded label, and children is always empty.
 */
package unnamed;

import java.util.stream.Stream;

public class NullTarget<T> implements Component2
{
	protected T value;
	private static final String label;



	// the label is stored encoded and decoded once at class load
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch ( index % 7 )
			{
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 84;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( 15 ^ mask ) );
			index++;
		}
		while ( index < chars.length );
		label = new String( chars ).intern();
	}



	public NullTarget(T value)
	{
		this.value = value;
	}

	@Override
	public Object getValue(PropertyKey attribute)
	{
		return value;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	/**
	 * The attribute and force are ignored. The value is stored and true returned, while any
	 * exception is logged and gives false.
	 */
	@Override
	public boolean setValue(PropertyKey attribute, Object value, boolean force)
	{
		try
		{
			this.value = (T)value;
			return true;
		}
		catch (Exception e)
		{
			Log.v.error( Log.a( e ) );
			return false;
		}

	}

	@Override
	public Stream<PropertyKey> children()
	{
		return Stream.of();
	}
}
