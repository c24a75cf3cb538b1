/*
 * Holds one float that callers read and replace in place; the Number constructor keeps only its
 * floatValue.
 */
package unnamed;

public class MutableFloat
{
	public MutableFloat()
	{
		this(0f);
	}

	public MutableFloat(Number value)
	{
		this(value.floatValue());
	}

	public MutableFloat(float value)
	{
		setValue(value);
	}

	private float value = 0f;

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
	}
}
