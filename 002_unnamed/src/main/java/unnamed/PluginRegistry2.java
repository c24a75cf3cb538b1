package unnamed;

// Plugin entries recorded at run time; none until a plugin registers.
public final class PluginRegistry2
{
	private static Object[] entries;

	private PluginRegistry2()
	{
	}

	/**
	 * Returns the shared array itself, so changes reach every caller.
	 */
	public static Object[] getEntries()
	{
		return entries;
	}
}
