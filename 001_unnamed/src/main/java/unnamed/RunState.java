package unnamed;

final class RunState
{
	/**
	 * Both getters return this one value; nothing here writes it.
	 */
	private static volatile int flag;

	private RunState()
	{
	}

	static int getFlag()
	{
		return flag;
	}

	static int getCheckFlag()
	{
		return flag;
	}
}
