/*
 * Utility helpers that read the JVM's process id from the runtime bean name, check whether a
 * process is running by running an OS-specific command and scanning its output, and size a worker
 * pool from the processor count. The command words, property keys and log texts all come from a
 * string table that the static initializer builds at class load. isProcessRunning picks a command
 * from the lowercased OS name and hands it to outputContains, which starts the process and reads
 * its standard output.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {
	
	/**
	 * Throws on every call, so the class cannot be instantiated and is used only through its
	 * static methods.
	 */
	private ProcessUtils() {
		throw new IllegalStateException(encodedStrings[16]);
	}

	public static long getProcessId() {
		String hostname = ManagementFactory.getRuntimeMXBean().getName();

		// A null or empty bean name gives 0 without parsing; the same 0 is returned when parsing
		// fails, so 0 stands for "unknown".
		if ((hostname != null) && (hostname.length() > 0)) {
			try {
				// Any exception from splitting or parsing falls to the catch below, which logs the
				// name and returns 0.
				return Long.parseLong(hostname.split("")[0]);
			} catch (Exception e) {
				Log.logger.error(unnamed.ProcessUtils.encodedStrings[2] + hostname);
				return 0;
			}
		} else {
			return 0;
		}
	}

	public static boolean isProcessRunning(String ident) {
		String os = System.getProperty(encodedStrings[3]).toLowerCase();
		String[] sequence = new String[]{encodedStrings[7], encodedStrings[9], encodedStrings[10]};
		
		// The OS name is matched by substring on the lowercased value, and the first branch wins;
		// in that branch ident is also appended to the last command argument.
		if (os.indexOf(encodedStrings[17]) >= 0) {
			sequence = new String[]{encodedStrings[14], encodedStrings[1], encodedStrings[12] + ident + ""};
			
			return outputContains(ident, sequence);
		}
		else if(os.indexOf(unnamed.ProcessUtils.encodedStrings[4]) >= 0 || os.indexOf(unnamed.ProcessUtils.encodedStrings[5]) >= 0) {
			sequence = new String[] {unnamed.ProcessUtils.encodedStrings[0], unnamed.ProcessUtils.encodedStrings[6], unnamed.ProcessUtils.encodedStrings[15]};
				
			return outputContains(ident, sequence);
		}
		// An OS name that matches no branch runs no command and reports not running.
		Log.logger.error(unnamed.ProcessUtils.encodedStrings[11], ident);
		return false;
	}

	private static boolean outputContains(String needs, String[] command) {
		// The failure paths below return false instead of throwing, so callers see a failed
		// command as "not found".
		Log.logger.debug(encodedStrings[8], String.join(" ", command));
    	String line;
    	Process p;
    	
        BufferedReader input = null;
		ProcessBuilder builder = new ProcessBuilder(command);

		try {
			p = builder.start();
		}
		catch(IOException ioe) {
    		Log.logger.error(Log.stackTraceOf(ioe));
    		return false;
		}
		
		try {
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
	
	        while ((line = input.readLine()) != null) {        	
	        	// The needle must sit between single spaces, so "42" matches "a 42 b" but not "a
	        	// 420 b" or a line that begins with "42 "; reading stops at the first match.
	        	if(line.contains(" " + needs + " ")) {
	        		return true;
	        	}
	        }
		}
		catch(Exception e) {
			Log.logger.warn(unnamed.ProcessUtils.encodedStrings[13] + String.join(" ", command));
    		Log.logger.warn(Log.stackTraceOf(e));
		}
        return false;
	}

	public static int getWorkerCount() {
		// Leaves two processors free but never drops below 1: 8 processors give 6, while 2 or 1
		// give 1.
		return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
	}
	/**
	 * Holds 18 entries, filled once by the static initializer below and read by index everywhere
	 * above.
	 */
	private static final String[] encodedStrings;
	static {
		// decodes the string table: two XOR-masked blocks of length-prefixed entries
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 9;
		int pos = -1;
		int mask = 64;
		boolean lastBlock = false;
		while (true) {
			// Skips the length character that comes before each entry.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int salt;
				switch (i % 7) {
				case 0: salt = 102; break;
				case 1: salt = 61; break;
				case 2: salt = 80; break;
				case 3: salt = 120; break;
				case 4: salt = 6; break;
				case 5: salt = 41; break;
				default: salt = 105; break;
				}
				// The key is mask XOR a salt that cycles every seven characters; with mask 64 the
				// first character uses 64 ^ 102 = 38.
				chars[i] = (char) (chars[i] ^ (mask ^ salt));
			} while (++i < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves past the entry; while data remains, the next character gives the next entry's
			// length.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block, this sets up the second block with its own length and mask;
			// lastBlock makes the loop end once that block runs out.
			data = "";
			dataLength = "".length();
			chunkLength = 32;
			pos = -1;
			mask = 105;
			lastBlock = true;
		}
		encodedStrings = decoded;
	}
}
