package unnamed;

/**
 * Properties are read and written by text key. The meaning of set's flag is left to each
 * implementation.
 */
public interface Guard2g {
	Object get(String text);

	void set(String text, Object value, boolean flag);

	boolean isEditable();
}
