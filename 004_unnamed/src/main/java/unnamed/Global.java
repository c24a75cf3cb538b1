package unnamed;

public class Global {
	/**
	 * A shared, writable array that is null until assigned; getArguments hands out that same
	 * array.
	 */
	public static String[] arguments;

	public static String[] getArguments() {
		return arguments;
	}
}
