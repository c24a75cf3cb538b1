/*
 * Applies up to three on/off flags to a list of items in the profile's store as one batch update,
 * run as a background task. Each non-null flag becomes a 1 or 0 entry in a SettingsStore, and a
 * null flag adds no entry, so the update carries only the flags the caller set. Afterwards it logs
 * how many items were passed.
 */
package unnamed;

import java.util.List;

class UpdateFlagsTask extends ReportingWorker {

	final CellHolder profile;
	private final List items;
	/**
	 * Tri-state values: null means the flag is left out, while TRUE or FALSE is written as 1 or 0.
	 */
	private final Boolean enabled2, selected, forced;

	private static final String STRINGS[];
	static {
		String[] strings = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0012';
		int offset = -1;
		// Strings come from two blocks, the first read with key 2 and the second with key 22, each
		// char XOR-ed with the key and a mask that cycles every seven positions.
		int key = 2;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 47;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The remaining strings come from a second block with another key
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0012';
			offset = -1;
			key = 22;
			secondPart = true;
		}
		STRINGS = strings;
	}

	UpdateFlagsTask(CellHolder profile, StatusProgressPanel progressPanel, Boolean enabled, Boolean selected, Boolean forced, List items) {
		super(progressPanel);
		this.profile = profile;
		this.enabled2 = enabled;
		this.selected = selected;
		this.forced = forced;
		this.items = items;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		SettingsStore settings = new SettingsStore();
		if (enabled2 != null) {
			settings.put(STRINGS[0], Boolean.TRUE.equals(enabled2) ? 1 : 0);
		}
		if (selected != null) {
			settings.put(STRINGS[2], Boolean.TRUE.equals(selected) ? 1 : 0);
		}
		if (forced != null) {
			settings.put(STRINGS[3], Boolean.TRUE.equals(forced) ? 1 : 0);
		}
		// One update call applies the same settings to every item. With all three flags null, the
		// store receives an empty SettingsStore.
		profile.store.update(items, settings);
		Log.logger.debug(STRINGS[1] + items.size());
		return null;
	}
}
