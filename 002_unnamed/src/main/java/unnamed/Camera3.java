package unnamed;

// a view over the site that SectionAnnotator lists: its kind, the height it stands at and its title
public interface Camera3 {

	/**
	 * Campaign answers null here when it has no plan image.
	 */
	Category getCategory();

	double getPosition();

	String getLabel();
}
