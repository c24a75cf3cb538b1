package unnamed;

/**
 * Does nothing with the elements, so a null or empty array is accepted.
 */
public class AppElement {
	public static void apply(AppElement[] appElements) {
	}
}
