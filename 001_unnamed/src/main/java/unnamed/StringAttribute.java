package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Attribute that contains a single string.
 */
public class StringAttribute extends AbstractAttribute<String>
{
	private static final String typeName;
	static
	{
		// Decodes the type name
		char[] chars = "icoVW%".toCharArray();
		int pos = 0;
		do
		{
			int mask;
			switch(pos % 7)
			{
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 14;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 119;
					break;
			}
			chars[pos] = (char)(chars[pos] ^ (17 ^ mask));
			pos++;
		}
		while(pos < chars.length);
		typeName = new String(chars).intern();
	}

	public StringAttribute(@ParamMemberTargetAlt NodeType type, @NonNull CheckFactory checkFactory, long headerOffset, long dataOffset)
	{
		super(type, checkFactory == null ? (new DefaultValueFactory()) : checkFactory, headerOffset, dataOffset);
	}/* Pre-conditions:
	1.checkFactory is not null.

Post-conditions:
Calls AbstractAttribute(type, checkFactory, headerOffset, dataOffset), using a DefaultValueFactory if checkFactory is null.*/

	public StringAttribute(@NonNull StringAttribute att)
	{
		super(att);
	}/* Pre-conditions:
	1.att is not null.

Post-conditions:
Calls AbstractAttribute(att).*/

	@Override
	public StringAttribute copy()
	{
		return new StringAttribute(this);
	}/* Pre-conditions:
	None.

Post-conditions:
Returns a copy of this attribute.*/

	@Override
	public int byteSize()
	{
		return 8;
	}/* Pre-conditions:
	None.

Post-conditions:
Returns the size, in bytes, that this attribute should be represented as in a byte array.*/

	@Override
	@NonNull
	public String getValue()
	{
		return NumericCheck.asString(this.getRawValue());
	}/* Pre-conditions:
	None.

Post-conditions:
Returns the attribute's value, as a string.*/

	@Override
	public boolean write(DataOutputStream stream) throws IOException
	{
		try
		{
			int wrtn = NodeType.writeString(stream, getValue(), false);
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
	None

Post-conditions:
Writes the attribute to a stream, and returns if it succeeded.*/

	@Override
	public boolean read(ByteSource stream) throws IOException
	{
		return setValue(NodeType.readString(stream), false);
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
