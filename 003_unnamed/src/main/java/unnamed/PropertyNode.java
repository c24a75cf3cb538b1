package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

// a node of the document: values under setting names and property keys, the file openers (or browser launchers) kept for
// some names (a set flag says the name is read as its opener), and whether the node may be changed
public abstract class PropertyNode
{
	/**
	 * Insertion-ordered maps make getAttributes list keys in the order they were first set.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, PropertyKey> keys = new LinkedHashMap<>();
	private final Map<String, Boolean> flags = new LinkedHashMap<>();
	private final Map<String, Object> openers = new LinkedHashMap<>();
	private boolean readOnly;
	private boolean attached;

	public abstract boolean isFolder();

	// whether the node takes the popup, as 004 Settings3.accepts(EntryGroup2) takes a group through matches(group, this):
	// a popup with entries to show (GUESS, as the twin takes a visible group)
	public boolean acceptVisitor(PopupModel popup)
	{
		return acceptVisitor(popup, this);
	}

	/**
	 * Accepts whenever the popup has at least one item, whatever the node; a null popup is
	 * refused.
	 */
	public boolean acceptVisitor(PopupModel popup, PropertyNode node)
	{
		return popup != null && !popup.getItems().isEmpty();
	}

	/**
	 * Copies map contents, but the stored values themselves are the same objects in both nodes.
	 */
	protected void copyFrom(PropertyNode other)
	{
		values.clear();
		values.putAll(other.values);
		keys.clear();
		keys.putAll(other.keys);
		flags.clear();
		flags.putAll(other.flags);
		openers.clear();
		openers.putAll(other.openers);
		readOnly = other.readOnly;
		attached = other.attached;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	protected void setAttached(boolean attached)
	{
		this.attached = attached;
	}

	public Object getRaw(String name)
	{
		// A name with a false or absent flag reads from values. A name flagged true with no opener
		// gives null, even when a value is kept.
		if (Boolean.TRUE.equals(flags.get(name))) {
			return openers.get(name);
		}
		return values.get(name);
	}

	public void put(String name, Object value, boolean clearExisting)
	{
		// Without clearExisting, an earlier true flag still hides the new value from getRaw.
		if (clearExisting) {
			flags.remove(name);
			openers.remove(name);
		}
		values.put(name, value);
	}

	public void setFlag(String name, boolean on)
	{
		flags.put(name, on);
	}

	public void putOpener(String name, FileOpener opener, boolean clearExisting)
	{
		// Clearing removes the value but keeps the flag. getRaw returns the opener only once the
		// flag is set to true.
		if (clearExisting) {
			values.remove(name);
		}
		openers.put(name, opener);
	}

	/**
	 * Launchers share the openers map, so a launcher and an opener of the same name replace each
	 * other.
	 */
	public void setLauncherValue(String name, BrowserLauncher launcher, boolean clearExisting)
	{
		if (clearExisting) {
			values.remove(name);
		}
		openers.put(name, launcher);
	}

	public Stream<PropertyKey> getAttributes()
	{
		return keys.values().stream();
	}

	/**
	 * Reads values directly, ignoring flags and openers, unlike getRaw.
	 */
	public Object getAttribute(PropertyKey propertyKey)
	{
		return values.get(propertyKey.name());
	}

	public String getAttributeText(PropertyKey propertyKey)
	{
		Object value = getAttribute(propertyKey);
		return (value == null) ? null : value.toString();
	}

	public boolean setAttribute(PropertyKey propertyKey, Object value, boolean aIgnoreDef)
	{
		// A read-only node refuses and returns false. put and restoreAttribute do not check this.
		if (isReadOnly()) {
			return false;
		}
		// Stores under the key's name, in the same map put uses, so a setting of that name is
		// overwritten.
		keys.put(propertyKey.name(), propertyKey);
		values.put(propertyKey.name(), value);
		return true;
	}

	protected void restoreAttribute(PropertyKey propertyKey, Object value)
	{
		// null removes the value, but the key stays listed by getAttributes.
		if (value == null) {
			values.remove(propertyKey.name());
		} else {
			values.put(propertyKey.name(), value);
		}
	}

	public ItemState getAttributeState(PropertyKey propertyKey, Object value)
	{
		// The state ignores both the key and the value.
		return getDefaultState();
	}

	protected ItemState getDefaultState()
	{
		return isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED;
	}

	public String describe()
	{
		// For a node of class Folder named A that is not attached, the text is "Folder A
		// (detached)".
		Object name = values.get(PropertyKey.NAME.name());
		String text = getClass().getSimpleName();
		if (name != null) {
			text += " " + name;
		}
		return attached ? text : text + " (detached)";
	}
}
