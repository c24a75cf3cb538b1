package unnamed;

// the image an import session makes: the role of 001 ScanData (where it lies in the world, the format of its file)
public class ClImageProcessor extends ScanData {
	/**
	 * The inherited FORMAT, under this class's name.
	 */
	public static final ImageFormat OUTPUT_FORMAT = FORMAT;
}
