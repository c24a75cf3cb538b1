package unnamed;

import annotations.NonNull;

public class Stopwatch3 {
	/**
	 * Set when the object is made, so timing starts at construction.
	 */
	protected long startTime = System.currentTimeMillis();

	public long checkpoint(@NonNull String s) {
		return checkpoint(s, 0);
	}

	/**
	 * Logs only when at least refPoint ms have passed since the start. For example, refPoint 500
	 * with 300 ms elapsed logs nothing. The current time is returned either way.
	 */
	public long checkpoint(@NonNull String s, long refPoint) {
		long n = System.currentTimeMillis();
		if (n - startTime >= refPoint)
			logElapsed(n - startTime, s);
		return n;
	}

	public long elapsedMillis() {
		return System.currentTimeMillis() - startTime;
	}

	public long restart(@NonNull String s) {
		return restart(s, 0);
	}

	public long restart(@NonNull String s, long refPoint) {
		// The start moves to now even when nothing was logged.
		startTime = checkpoint(s, refPoint);
		return startTime;
	}

	protected void logElapsed(long dur, @NonNull String s) {
		// A null label falls back to the first table entry.
		if (s == null)
			s = strings[0];
		Log.logger.warn(s + strings[1] + Log.formatDuration(dur));
	}

	private static final String[] strings;

	private static int[] indexes;

	static {
		// the strings are stored XOR-encoded in length-prefixed chunks
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 14;
		int pos = -1;
		setIndexes(null);
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 36;
						break;
				}
				chars[index] = (char) (chars[index] ^ (65 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	public static void setIndexes(int[] indexes) {
		Stopwatch3.indexes = indexes;
	}

	public static int[] getIndexes() {
		return indexes;
	}
}
