// Stand-in for the progressive panorama renderer's manager (engine role): its passes are GlobalFlags' updates.
package unnamed;

public class Registry4 extends GlobalFlags {

	// the texture box a category without one of its own gets: no texture
	public static final ObjectBox<TextureHolder> defaultBox = () -> TextureHolder.EMPTY;

	// asks for the next, finer pass once the current one is complete
	public void activate() {
		// While the current pass is incomplete this does nothing, and no pass is skipped.
		if (isComplete())
			refresh();
	}
}
