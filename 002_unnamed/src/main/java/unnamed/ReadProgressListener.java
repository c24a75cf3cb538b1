/*
 * Relays Image I/O read events for one reader. Image progress is scaled and passed to the tiling
 * session's progress update for the task, and the reader may be aborted from the same callback.
 * Sequence, abort and thumbnail events are only logged. The session, task, reader, flag and limit
 * are final fields set once in the constructor.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ReadProgressListener implements IIOReadProgressListener {
	/* references */
	final ImageTiler sessionCtx;
	final private ReportingWorker taskCtx;
	final private boolean isCancelable;
	/**
	 * Held apart from each callback's source, so abort() always targets the reader given at
	 * construction.
	 */
	final private ImageReader currentReader;
	/* progress settings */
	final private float progressLimit;

	/**
	 * progressLimit is the factor applied to the reader's percentage in imageProgress.
	 */
	ReadProgressListener(final ImageTiler viewCtx, final float progressLimit,
		final ReportingWorker taskCtx, final boolean isCancelable, final ImageReader currentReader) {
		this /* reference, not just local */.sessionCtx = viewCtx;
		this.progressLimit = progressLimit;
		this /* reference, not just local */.taskCtx = taskCtx;
		this.isCancelable = isCancelable;
		this /* reference, not just local */.currentReader = currentReader;
	}

	@Override
	public void imageComplete(final ImageReader source) {
		/* no need to update */
	}

	@Override
	public void imageProgress(final ImageReader source, final float percentageDone) {
		// Image I/O reports 0 to 100, so with progressLimit 0.4 a report of 50 becomes 20.
		final float actualDone = percentageDone * progressLimit;

		// The session's own progress field is passed along with the scaled value, and the status
		// text comes from the string table.
		sessionCtx.updateProgress(taskCtx, true, sessionCtx.progress,
			actualDone, decodedStrings[3]);

		/* end reading operations at progress value */
		if (isCancelable) {
			// With isCancelable set, the first progress report already requests the abort, so the
			// reader then reports readAborted.
			currentReader.abort();
		}
	}

	@Override
	public void imageStarted(final ImageReader source, final int imageIndex) {
		/* no need to update */
	}

	@Override
	public void readAborted(final ImageReader source) {
		// Reached once an abort takes effect, and only logged.
		Log.logger.info(decodedStrings[10] + source);
	}

	@Override
	public void sequenceComplete(final ImageReader source) {
		Log.logger.info(decodedStrings[5] + source);
	}

	@Override
	public void sequenceStarted(final ImageReader source, final int minIndex) {
		Log.logger.info(decodedStrings[6] + source + decodedStrings[9] + minIndex);
	}

	@Override
	public void thumbnailComplete(final ImageReader source) {
		Log.logger.info(decodedStrings[0] + source);
	}

	@Override
	public void thumbnailProgress(final ImageReader source, final float percentageDone) {
		// Thumbnail events only log and never touch the session's progress.
		Log.logger.info(decodedStrings[1] + source + decodedStrings[4] + percentageDone + "");
	}

	@Override
	public void thumbnailStarted(final ImageReader source, final int imageIndex, final int thumbnailIndex) {
		Log.logger.info(decodedStrings[8] + source + decodedStrings[2] + thumbnailIndex + decodedStrings[7] + imageIndex);
	}

	/**
	 * Filled once by the static block at class load. Every index used above must stay below its
	 * length of 11.
	 */
	private static final String[] decodedStrings;

	static {
		int index = 0;
		String[] strings = new String[11];
		String value = "";
		int cursor = -1;
		char length = 19;
		int key = 100;
		String temp = value.substring(++cursor, cursor + length);
		int flag = -1;
		loop: while (true) {
			char[] chars = temp.toCharArray();
			int size = chars.length;
			int i = 0;
			boolean hasMore = (size > 1);
			while (true) {
				if (hasMore) {
					if (size <= i) {
						break;
					} else {
						hasMore = false;
						continue;
					}
				} else {
					while (true) {
						char c = chars[i];
						char m;
						switch (i++ % 7) {
							case 0:
								m = 98;
								break;
							case 1:
								m = 20;
								break;
							case 2:
								m = 26;
								break;
							case 3:
								m = 9;
								break;
							case 4:
								m = 65;
								break;
							case 5:
								m = 115;
								break;
							default:
								m = 41;
								break;
						}
						// Each character is XORed with the current key and a mask chosen by its
						// position modulo 7. The key changes for the second segment.
						chars[i - 1] = (char)(c ^ (key ^ m));
						if (hasMore = !hasMore)
							break;
					}
				}
			}
			final String output = new String(chars).intern();
			switch (flag) {
				default:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						value = "";
						length = 2;
						cursor = -1;
						key = 101;
						flag = 0;
					}
					break;
				case 0:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						break loop;
					}
			}
			temp = value.substring(++cursor, cursor + length);
		}
		decodedStrings = strings;
	}
}
