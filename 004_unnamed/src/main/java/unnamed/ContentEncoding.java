package unnamed;

public class ContentEncoding {
	public static ContentEncoding NULL;
	public Object key;
	public Object label;

	public static ContentEncoding b(AnchorLink anchorLink) {
		return null;
	}

	public Object getKey() {
		return key;
	}

	public Object getLabel() {
		return label;
	}

	public static ContentEncoding of(AnchorLink anchorLink) {
		return null;
	}
}
