/*
 * Reacts to GROUPS_REMOVED events. When the removed group's item is the column held by the target
 * Cell and the registry still contains this listener's key, it marks that Cell DELETED and clears
 * its column and binding. Any exception is logged under LOG_TAG with its stack trace instead of
 * propagating to the dispatcher.
 */
package unnamed;

class GroupRemovalListener extends BaseListener {

	final Registry2 registry;
	
	private final String key;
	private final Cell target;
	
	private static final String LOG_TAG;

	static {
		// Every character of the literal is XOR-ed with a seed and a seven-step key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int keyPart;
			switch (index % 7) {
				case 0:
					keyPart = 97;
					break;
				case 1:
					keyPart = 120;
					break;
				case 2:
					keyPart = 16;
					break;
				case 3:
					keyPart = 26;
					break;
				case 4:
					keyPart = 78;
					break;
				case 5:
					keyPart = 76;
					break;
				default:
					keyPart = 51;
					break;
			}
			chars[index] = (char) (chars[index] ^ (7 ^ keyPart));
			index++;
		} while (index < chars.length);
		LOG_TAG = new String(chars).intern();
	}


	/**
	 * The target Cell is not copied: onChange changes this same instance in place.
	 */
	GroupRemovalListener(Registry2 registry, String key, Cell target) {

		this.registry = registry;
		this.key = key;
		this.target = target;
	}

	
	@Override
	public void onChange(ChangeEvent2 event) {

		try {
	
			if(event.getKind() == ChangeType.GROUPS_REMOVED) {
				DocumentBinding group = event.getGroup();
				Item4 column = group != null ? group.getItem() : null;
				if(group != null && column != null) {
					// The identity test (==) means only the same Item4 instance clears the cell,
					// not one that merely compares equal.
					if(registry.entries.containsKey(key) && column == target.column) {
						target.state = SyncState.DELETED;
						target.column = null;
						target.binding = null;
					}
				}
			}
		
		} catch(Exception ex) {
		
			Log.log(LOG_TAG);
			Log.log(Log.stackTrace(ex));
		}
	}
}
