/*
 * Hides the owner's settings window, shows a notice built from a label, and records the duration
 * derived from owner.timestamp, rounded to seconds. It then opens a ReportDialog carrying the
 * owner buffer's text and saves its log.
 */
package unnamed;

class AboutDialogTask implements Runnable {
	final MainFrame10 owner;

	AboutDialogTask(MainFrame10 mainFrame2) {
		owner = mainFrame2;
	}

	@Override
	public void run() {
		owner.settings.setVisible(false);
		Messages messages = new Messages(LABELS[0]);
		owner.context.getNotifier().show(messages, 3, null);
		// The same formatted string goes into both the buffer entry and the log line, so both show
		// one value.
		String timeString = DateTimeUtils.formatDuration(DateTimeUtils.roundedSeconds(owner.timestamp));
		owner.buffer.add2(LABELS[2], LABELS[1] + timeString);
		Log.logger.info(LABELS[3] + timeString);
		// The buffer text is read after add2, so the report includes the duration line just added.
		String copyText = owner.buffer.toText();
		ReportDialog report = new ReportDialog(Messages.format(LABELS[5], new Object[0]), messages.toString(), copyText, owner);
		report.saveLog(LABELS[4]);
		report.setVisible(true);
	}
	/**
	 * Filled once by the static block below; run reads indices 0 to 5.
	 */
	private static final String[] LABELS;
	static {
		String[] labels = new String[6];
		int count = 0;

		String data = "";
		int length = data.length();

		int chunk = '\'';
		int pos = -1;
		int key = 82;
		boolean second = false;

		// Each entry is preceded by its length; the second block uses its own key
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 54;
					break;
				}
				// Each char is XORed with key combined with a mask picked by its index modulo 7,
				// so the mask sequence repeats every seven chars.
				chars[k] ^= (char) (key ^ mask);
				k++;
			} while (k < chars.length);

			labels[count++] = new String(chars).intern();

			pos += chunk;
			if (pos < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (second) {
				break;
			}
			// When the first block runs out, the loop restarts once on a second block with its own
			// key and first length; running out again ends the loop.
			data = "";
			length = data.length();
			chunk = '\u0014';
			pos = -1;
			key = 116;
			second = true;
		}

		LABELS = labels;
  }
  
}
