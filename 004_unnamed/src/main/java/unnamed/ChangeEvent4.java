package unnamed;

import java.util.List;
import java.util.Map;

public class ChangeEvent4 {
	public Object scanMode;
	/**
	 * These scales are static, so every event reads the same value and a setter changes it for all
	 * of them.
	 */
	public static double tenScale;
	public static double twentyScale;
	/**
	 * items and firstItem are static as well, shared by every instance.
	 */
	public static String[] items;
	public static String firstItem;
	public String filterText;
	public String sourceKey;
	public List<Context> children;
	public ItemIndex index;
	public List<String> allowedNames;
	public Object currentName;
	public Map<String, Footprint> entries;
	public int position;
	public Manipulator3 manipulator3;
	public EventType2 eventType2;

	public ChangeEvent4(Manipulator3 manipulator3, EventType2 eventType2) {
		this.manipulator3 = manipulator3;
		this.eventType2 = eventType2;
	}

	/**
	 * Always null.
	 */
	public Object applyPreset(String text) {
		return null;
	}

	public List<String> getAllowedNames() {
		return allowedNames;
	}

	public List<Context> getChildren() {
		return children;
	}

	public Object getCurrentName() {
		return currentName;
	}

	public Map<String, Footprint> getEntries() {
		return entries;
	}

	public String getFilterText() {
		return filterText;
	}

	// the node keeps no icons of its own: the menu entries show none
	public javax.swing.Icon getIcon(byte b) {
		return null;
	}

	public ItemIndex getIndex() {
		return index;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public static double getTenScale() {
		return tenScale;
	}

	public static double getTwentyScale() {
		return twentyScale;
	}

	// a node with a scan mode set is scanned again, others are rebuilt (GUESS)
	public boolean needsRescan() {
		return scanMode != null;
	}

	public void setFilter(String text, boolean flag, boolean flag2) {
	}

	/**
	 * The position is stored without any bounds check.
	 */
	public void setPosition(int n) {
		this.position = n;
	}

	public static void setTenScale(double d) {
		tenScale = d;
	}

	public static void setTwentyScale(double d) {
		twentyScale = d;
	}
}
