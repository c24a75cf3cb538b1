package unnamed;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class Guard2 {
	/**
	 * One static array stands behind every getter (current, getTrap, getGuards and the rest) and
	 * every setter (check, register, reserve, touch and the rest). A value set through any name is
	 * seen through all the others. It is shared by all instances and not synchronized.
	 */
	private static Guard2[] guards;
	/**
	 * Kept apart from guards and changed only through setFlags.
	 */
	private static int[] flags;
	/**
	 * Insertion-ordered, so a visitor passed to a(BiConsumer) sees keys in the order they were
	 * first put.
	 */
	private final Map<Object, Object> properties = new LinkedHashMap<>();

	public static Guard2[] current() { return guards; }
	public static Guard2[] cG() { return guards; }
	public static Guard2[] active() { return guards; }
	public static Guard2[] instance() { return guards; }
	public static Guard2[] getActive() { return guards; }
	public static Guard2[] getCurrent() { return guards; }
	public static Guard2[] getGuard() { return guards; }
	public static Guard2[] getGuards() { return guards; }
	public static Guard2[] getHooks() { return guards; }
	public static Guard2[] getInstance() { return guards; }
	public static Guard2[] getInstances() { return guards; }
	public static Guard2[] getState() { return guards; }
	public static Guard2[] getTrap() { return guards; }

	/**
	 * Like the other setters, this overwrites the shared array without reading or checking it.
	 */
	public static void check(Guard2[] value) { guards = value; }
	public static void register(Guard2[] value) { guards = value; }
	public static void reserve(Guard2[] value) { guards = value; }
	public static void store(Guard2[] value) { guards = value; }
	public static void touch(Guard2[] value) { guards = value; }
	public static void setBuffer(Guard2[] value) { guards = value; }
	public static void setCachedArray(Guard2[] value) { guards = value; }
	public static void setCurrent(Guard2[] value) { guards = value; }
	public static void setGuard(Guard2[] value) { guards = value; }
	public static void setGuards(Guard2[] value) { guards = value; }
	public static void setHolder(Guard2[] value) { guards = value; }
	public static void setHooks(Guard2[] value) { guards = value; }
	public static void setInstances(Guard2[] value) { guards = value; }
	public static void setMarkers(Guard2[] value) { guards = value; }
	public static void setSlots(Guard2[] value) { guards = value; }
	public static void setState(Guard2[] value) { guards = value; }
	public static void setTable(Guard2[] value) { guards = value; }
	public static void setTrap(Guard2[] value) { guards = value; }

	public static int[] flags() { return flags; }
	public static int[] getFlags() { return flags; }
	public static void setFlags(int[] value) { flags = value; }

	/**
	 * notify is not used. A second put under the same key replaces the value but keeps its place
	 * in the order.
	 */
	public void a(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public void a(BiConsumer<Object, Object> visitor) {
		properties.forEach(visitor);
	}

	/**
	 * Gives whatever getName gives, which is null in this class.
	 */
	public String al() {
		return getName();
	}

	public String getName() {
		return null;
	}

	public Collection<MenuEntry> describeNodes(ClickContext context) {
		return null;
	}

	public Stream<PropertyKey3> streamPropertyKeys() {
		return null;
	}

	public Access getPropertyAccess(PropertyKey3 key, Object value) {
		return null;
	}

	public Object getPropertyValue(PropertyKey3 key) {
		return null;
	}

	public boolean setPropertyValue(PropertyKey3 key, Object value, boolean notify) {
		return false;
	}

	public Object getOption(String option, String... arguments) {
		return null;
	}

	public String getSubtitle() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public long getCount() {
		return 0;
	}

	/**
	 * Gives false whatever the default is; isEnabled below does the same.
	 */
	protected boolean isFlagged(String key, boolean defaultValue) {
		return false;
	}

	public boolean isHidden() {
		return false;
	}

	public String getTooltip() {
		return null;
	}

	public boolean isEnabled(String key, boolean defaultValue) {
		return false;
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean shouldRefresh(boolean force, boolean recursive) {
		return false;
	}

	public String getTag() {
		return null;
	}

	protected boolean isExpired(Date date, boolean strict) {
		return false;
	}

	protected Settings3 getProperties() {
		return null;
	}

	/**
	 * The map is local to this instance, and getPropertyValue does not read it.
	 */
	public void putProperty(String key, Object value, boolean notify) {
		a(key, value, notify);
	}

	/**
	 * notify is not used. Removing a key that is absent does nothing.
	 */
	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
	}

	protected PathValue getOwner() {
		return null;
	}

	public void onVisibilityChanged(boolean visible, boolean recursive) {
	}
}
