package unnamed;

public class Binder {
	public Object addObserver(Host host, EditorAncestorListener editorAncestorListener) {
		return null;
	}

	public String getString(Host host) {
		return null;
	}

	public String getValue(ColumnKind columnKind) {
		return null;
	}

	public String getValue(Host host) {
		return null;
	}

	public String getValue(LinkMode linkMode) {
		return null;
	}

	public Object getValueText(Property property) {
		return null;
	}

	public Object read(Host host) {
		return null;
	}

	public Object register(Host host, PropertyEditor propertyEditor) {
		return null;
	}

	public Object removeObserver(Host host, EditorAncestorListener editorAncestorListener) {
		return null;
	}

	public Object setProperty(StoreKeys storeKeys, boolean flag, boolean flag2) {
		return null;
	}

	public void write(Host host, Object value, boolean flag) {
	}
}
