package unnamed;

import annotations2.ParamMemberTargetAlt;

import org.apache.logging.log4j.Logger;

public class Stopwatch {
	protected long startTime = System.currentTimeMillis();
	
	private static boolean timingEnabled;
	private static final String[] messages;

	// decodes the XOR-obfuscated message table, stored as length-prefixed chunks
	static {
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		setTimingEnabled(false);
		char chunkLength = '\u000e';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(blob.substring(pos, pos + chunkLength));
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			break;
		}
		messages = decoded;
	}

	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0: mask = 108; break;
			case 1: mask = 80; break;
			case 2: mask = 14; break;
			case 3: mask = 17; break;
			case 4: mask = 89; break;
			case 5: mask = 127; break;
			default: mask = 7; break;
			}
			chars[pos] = (char) (chars[pos] ^ (59 ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public long lap(@ParamMemberTargetAlt String msg) {
		return lapIfOver(msg, 0L);
	}
	
	public long lapIfOver(@ParamMemberTargetAlt String msg, long millis) {
		long now = System.currentTimeMillis();
		long delta = now-startTime;
		if(delta>=millis) {
			report(delta, msg);
		}
		return now;
	}
	
	public long elapsedMillis() {
		return System.currentTimeMillis()-startTime;
	}

	public long getElapsedTicks() {
		return elapsedMillis();
	}
	
	public long restart(@ParamMemberTargetAlt String msg) {
		return restartWithThreshold(msg, 0L);
	}
	
	public long restartWithThreshold(@ParamMemberTargetAlt String msg, long threshold) {
		long ret = lapIfOver(msg, threshold);
		this.startTime = ret;
		return ret;
	}

	protected void report(long delta, @ParamMemberTargetAlt String msg) {
		if(msg==null) {
			msg = messages[0];
		}
		Logger logger = Log.logger;
		String duration = Log.formatDuration(delta);
		logger.warn(msg+messages[1]+duration);
	}

	public static void setTimingEnabled(boolean bool) {
		Stopwatch.timingEnabled = bool;
	}

	public static boolean isTimingEnabled() {
		return timingEnabled;
	}
	
	public static boolean isDisabled() {
		if(!isTimingEnabled()) 
			return true;
		return false;
	}}
