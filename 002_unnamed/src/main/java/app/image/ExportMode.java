package app.image;

// the file formats samples are written in when no other is asked for
public final class ExportMode {
	public static final FileFormat DEFAULT = FileFormat.FORMAT_V1;
	/**
	 * All three names are the same FORMAT_V1 constant, so changing DEFAULT changes them all.
	 */
	public static final FileFormat DEFAULT_FORMAT = DEFAULT;
	public static final FileFormat STANDARD = DEFAULT;

	private ExportMode() {
	}
}
