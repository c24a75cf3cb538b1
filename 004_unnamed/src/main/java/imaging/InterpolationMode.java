package imaging;

public class InterpolationMode {
	/**
	 * Null until some code assigns it; it is not final.
	 */
	public static InterpolationMode DEFAULT;
}
