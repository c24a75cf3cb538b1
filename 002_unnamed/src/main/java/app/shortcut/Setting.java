package app.shortcut;

import java.util.List;

/**
 * One step of a shortcut: the modifier keys (and buttons) that must be held.
 */
public interface Setting {

	String getModifierText();

	boolean loadFrom(String value);

	boolean hasUnmaskedFlag();

	void reset();

	void setShift(boolean value);

	void setControl(boolean value);

	void setMeta(boolean value);

	void setAlt(boolean value);

	void setAltGraph(boolean value);

	boolean isShift();

	boolean isControl();

	boolean isMeta();

	boolean isAlt();

	boolean isAltGraph();

	/** True when every step is set and holds at least one modifier key. */
	static boolean allComplete(List<Setting> settings) {
		for (Setting setting : settings) {
			// A null step fails the check; an empty list counts as complete.
			if (setting == null || !setting.hasUnmaskedFlag()) return false;
		}
		return true;
	}
}
