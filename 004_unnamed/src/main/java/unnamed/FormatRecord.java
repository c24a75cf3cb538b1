package unnamed;

// a point a profile query hands back (ProfileBuilder: FileModel.collect(…, FormatRecord::new, …))
public class FormatRecord extends ElementRecord {

	/**
	 * Holds no state of its own; everything is kept by ElementRecord.
	 */
	public FormatRecord(Element3 element) {
		super(element);
	}
}
