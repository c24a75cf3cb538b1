package unnamed;

/**
 * Holds no state and cannot be created; it only re-exports the three ViewMode2 constants.
 */
public final class Context3D {
	public static final ViewMode2 VIEW3D = ViewMode2.VIEW3D;
	public static final ViewMode2 POV = ViewMode2.POV;
	public static final ViewMode2 TOP_VIEW = ViewMode2.TOP_VIEW;

	private Context3D() {
	}
}
