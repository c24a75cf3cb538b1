package unnamed;

import java.util.ArrayList;
import java.util.List;

// a scan station as a node of the station tree (SearchableTreeTable): the scan files it is scanned from, the scan
// mode and default scan type it is scanned in, the account it belongs to, its label and flags
public class ScanStation extends DocumentNode implements ItemProvider {

	public ScanMode scanMode = ScanMode.DEFAULT;
	private final Account account;
	private final String label;
	private final List<Locator> locators = new ArrayList<>();
	private final List<String> availableKeys = new ArrayList<>();
	private String defaultType = "";
	private String currentLabel = "";
	private byte flags;
	private boolean active;
	private int expansionLevel;

	public ScanStation(Account account, String label) {
		this.account = account;
		this.label = label;
	}

	public Account getAccount() {
		return account;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * This is the live list, not a copy, so changes made through it change the station.
	 */
	public List<Locator> getLocators() {
		return locators;
	}

	// the keys of the scan files that are there already
	public List<String> getAvailableKeys() {
		return availableKeys;
	}

	// the scan type the station is scanned in when none is picked; "" for none
	public String getDefaultType() {
		return defaultType;
	}

	public String getCurrentLabel() {
		return currentLabel;
	}

	public void applyLabel(String label) {
		this.currentLabel = label;
	}

	/**
	 * True when any bit of flag is set in flags. A mask with several bits matches if one of them
	 * is set, and 0 never matches.
	 */
	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	// a scan of the station is running
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setExpansionLevel(int level) {
		this.expansionLevel = level;
	}

	// the first of the station's scan files whose name holds the text, or null
	public Locator findText(String text, boolean ignoreCase, boolean wrap) {
		// Both sides are lowered with the default locale when ignoreCase is set. An empty text
		// matches the first locator, if there is one.
		String wanted = ignoreCase ? text.toLowerCase() : text;
		for (Locator locator : locators) {
			// A locator with no name is searched as an empty name, so it can match only empty
			// text.
			String name = locator.getName() == null ? "" : locator.getName();
			if ((ignoreCase ? name.toLowerCase() : name).contains(wanted)) {
				return locator;
			}
		}
		return null;
	}
}
