/*
 * Moves a named group of items from one node to another in the background by calling
 * CellHolder.transfer, then stamps the resulting document with the current time. Only when the
 * session has no Subscriptions change origin does it fire DELETE_ITEM_GROUP, carrying the session
 * id and a true flag in a SettingsStore. The task returns null whether the transfer succeeded or
 * not.
 */
package unnamed;

import java.util.Date;

class DeleteItemGroupTask extends ReportingWorker {

	private final Document3 session;
	private final DirNode source;
	private final DirNode target;
	private final DirNode group;
	private static final String STRINGS[];
	static {
		String[] strings = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '7';
		int offset = -1;
		// The first block is read with key 107. When it runs out, the loop switches to a second
		// block with key 93 and stops once that one is spent too.
		int key = 107;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 75;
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
			chunkLength = '\n';
			offset = -1;
			key = 93;
			secondPart = true;
		}
		STRINGS = strings;
	}

	DeleteItemGroupTask(StatusProgressPanel progressPanel, Document3 document, DirNode sourceNode, DirNode destNode, DirNode itemToDeleteGrp) {
		super(progressPanel);
		this.session = document;
		this.source = sourceNode;
		this.target = destNode;
		this.group = itemToDeleteGrp;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();

		// Checked before the transfer, so the decision reflects the session as it was before this
		// task changed anything.
		boolean isPrimaryOperation = session.find(ChangeOrigin.Subscriptions) == null;

		Document3 doc = CellHolder.transfer(source, target, true, group.getName(), false, this);
		// A null document means the transfer failed, so the error is logged and neither the date
		// nor the event is touched.
		if (doc == null) {
			Log.logger.error(STRINGS[0] + group.getName());
			return null;
		}
		doc.setModified(new Date());

		// Errors while firing the event are only logged, so they never change the worker's result.
		try {
			if (isPrimaryOperation) {
				SettingsStore settings = new SettingsStore();
				settings.put(STRINGS[2], session.getId());
				settings.put(STRINGS[1], true);
				AppContext3.getInstance().fireEvent(EventType.DELETE_ITEM_GROUP, settings);
			}
		} catch (Exception e) {
			Log.logger.error(STRINGS[3] + session.getTitle());
			Log.logger.error(Log.stackTrace(e));
		}
		return null;
	}
}
