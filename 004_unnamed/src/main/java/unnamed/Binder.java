package unnamed;

public interface Binder {
	Object addObserver(Host host, EditorAncestorListener editorAncestorListener);

	String getString(Host host);

	String getValue(ColumnKind columnKind);

	String getValue(Host host);

	String getValue(LinkMode linkMode);

	Object getValueText(Property property);

	Object read(Host host);

	Object register(Host host, PropertyEditor propertyEditor);

	Object removeObserver(Host host, EditorAncestorListener editorAncestorListener);

	Object setProperty(StoreKeys storeKeys, boolean flag, boolean flag2);

	void write(Host host, Object value, boolean flag);
}
