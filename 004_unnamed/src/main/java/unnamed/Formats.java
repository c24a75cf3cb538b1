package unnamed;

public class Formats {
	public static Formats FORMAT_I;

	/**
	 * Gives null for every text. FORMAT_I is null until it is assigned.
	 */
	public String format(String text) {
		return null;
	}
}
