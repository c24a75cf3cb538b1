package unnamed;

import java.util.Observer;

/**
 * Reads, writes and observes host values. An observer added with one addObserver is removed with
 * the removeObserver that takes the same argument types.
 */
public interface Binder {
	void addObserver(Host host, EditorAncestorListener editorAncestorListener);

	void addObserver(PropertyKey3 key, Observer observer);

	String getString(Host host);

	String getValue(ColumnKind columnKind);

	String getValue(Host host);

	Object getValue(LinkMode linkMode);

	String getValueText(Property property);

	Object read(Host host);

	Observer register(Host host, PropertyEditor propertyEditor);

	void removeObserver(Host host, EditorAncestorListener editorAncestorListener);

	void removeObserver(PropertyKey3 key, Observer observer);

	void setProperty(StoreKeys storeKeys, boolean flag, boolean flag2);

	boolean write(Host host, Object value, boolean flag);
}
