package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Attribute that contains a single short integer.
 */
public class ShortAttribute extends AbstractAttribute<Short>
{
	private static final String typeName;
	static
	{
		// Decodes the type name
		char[] chars = "".toCharArray();
		int pos = 0;
		do
		{
			int mask;
			switch(pos % 7)
			{
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 45;
					break;
			}
			chars[pos] = (char)(chars[pos] ^ (114 ^ mask));
			pos++;
		}
		while(pos < chars.length);
		typeName = new String(chars).intern();
	}

	public ShortAttribute(@ParamMemberTargetAlt NodeType type, @NonNull CheckFactory checkFactory, long headerAddr, long dataAddr)
	{
		super(type, checkFactory == null ? (new DefaultValueFactory()) : checkFactory, headerAddr, dataAddr);
	}/* Pre-conditions:
	1.checkFactory is not null.

Post-conditions:
Calls AbstractAttribute(type, checkFactory, headerAddr, dataAddr), using a DefaultValueFactory if checkFactory is null.*/

	public ShortAttribute(@NonNull ShortAttribute att)
	{
		super(att);
	}/* Pre-conditions:
	1.att is not null.

Post-conditions:
Calls AbstractAttribute(att).*/

	@Override
	public ShortAttribute copy()
	{
		return new ShortAttribute(this);
	}/* Pre-conditions:
	None

Post-conditions:
Returns a copy of this node.*/

	@Override
	public int byteSize()
	{
		return 8;
	}/* Pre-conditions:
	None

Post-conditions:
Returns the size, in bytes, that a short should be represented as in a byte array.*/

	@Override
	public Short getValue()
	{
		return NumericCheck.valueOrDefault(this.getRawValue(), (short)0);
	}/* Pre-conditions:
	None

Post-conditions:
Returns the attribute's checked value.*/

	@Override
	public boolean write(DataOutputStream stream) throws IOException
	{
		try
		{
			int wrtn = NodeType.writeValue(stream, getValue().shortValue(), byteSize());
			if(wrtn > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(IOException e)
		{
			throw passThrough(e);
		}
	}/* Pre-conditions:
	1.Stream is not null.

Post-conditions:
Writes the attribute to a stream, and returns if it succeeded.*/

	@Override
	public boolean read(ByteSource stream) throws IOException
	{
		return setValue((short)NodeType.readValue(stream, byteSize()), false);
	}/* Pre-conditions:
	None

Post-conditions:
Reads the attribute from the source, and returns if it succeeded.*/

	@Override
	public String getTypeName()
	{
		return typeName;
	}/* Pre-conditions:
	None

Post-conditions:
Returns a string describing the attribute's type.*/

	private static IOException passThrough(IOException e)
	{
		return e;
	}
}
