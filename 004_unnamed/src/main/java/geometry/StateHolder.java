package geometry;

/**
 * Holds a static state value; not instantiable.
 */
public class StateHolder
{
	private StateHolder()
	{
		// Prevent instance creation.
	}

	private static int state;

	public static void setState(int state)
	{
		StateHolder.state = state;
	}

	public static int getState()
	{
		return state;
	}
	
	public static int stateCheck() {
		// The result is inverted: a non-zero state gives 0, and a zero state gives 54.
		if (getState()!=0)
		{
			return 0;
		}
		return 54;
	}

	static
	{
		// The state starts at 0, so class loading always sets it to 109.
		if (StateHolder.stateCheck() != 0)
		{
			setState(109);
		}
	}
}
