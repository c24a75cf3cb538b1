package unnamed;

// how a bundle loader places what it reads (ModelImporter): whether the import was forced (selected), the binding it
// is drawn under and whether it is scaled to fit
public class RenderSettings3 {
	/**
	 * Fields are public and start false or null until set.
	 */
	public boolean selected;
	public DocumentBinding painter;
	public boolean autoScale;
}
