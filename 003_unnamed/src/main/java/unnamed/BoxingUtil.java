package unnamed;

public class BoxingUtil {

	// a missing value counts as false
	public static boolean unbox(Boolean value) {
		// Null and FALSE both give false; only TRUE gives true.
		return value != null && value;
	}
}
