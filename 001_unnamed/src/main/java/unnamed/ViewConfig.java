package unnamed;

import java.util.ArrayList;
import java.util.List;

import modifier.KeyChord;

public class ViewConfig {
	/**
	 * Shared by every caller; there is no instance state.
	 */
	private static final String CATEGORY = "General";
	/**
	 * Static and mutable: getKeyChords hands out this same list, so additions there show up for
	 * everyone.
	 */
	private static final List<KeyChord> keyChords = new ArrayList<>();

	public static List<KeyChord> getKeyChords() {
		return keyChords;
	}

	public static String getCategory() {
		return CATEGORY;
	}
}
