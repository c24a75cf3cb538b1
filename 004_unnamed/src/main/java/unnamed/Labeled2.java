package unnamed;

/**
 * Holds a title and subtitle for subclasses; there are no setters, so the fields are assigned
 * directly.
 */
public abstract class Labeled2 implements MenuProvider2 {
	public String subtitle;
	public String title;

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}
}
