package geometry;

/**
 * Holds a static flag; not instantiable.
 */
public class FlagHolder
{
	private FlagHolder()
	{
		// Prevent instance creation.
	}

	private static boolean flag;

	public static void setFlag(boolean flag)
	{
		FlagHolder.flag = flag;
	}

	public static boolean getFlag()
	{
		return flag;
	}

	public static boolean isFlagClear()
	{
		// True exactly when the flag is false.
		if (!getFlag())
		{
			return true;
		}
		return false;
	}
	

	static
	{
		// The flag starts false, so class loading always sets it to true.
		if (isFlagClear())
		{
			setFlag(true);
		}
	}
}
