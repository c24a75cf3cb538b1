package unnamed;

/**
 * Each constructor sets one of the two fields and leaves the other null.
 */
public class EventPayload2 {
	public FilePathField filePathField;
	public PathChooserPanel2 pathChooserPanel2;
	public EventPayload2(FilePathField filePathField) {
		this.filePathField = filePathField;
	}

	public EventPayload2(PathChooserPanel2 pathChooserPanel2) {
		this.pathChooserPanel2 = pathChooserPanel2;
	}
}
