/*
 * Console entry point that loads native libraries in a fixed order, printing progress messages
 * from a string table. On a link failure it waits for a key press and exits with code 1; on any
 * other Error it does the same but exits with code 2. Once the libraries are loaded, it constructs
 * a StartupChecker and, when Checks.runChecks succeeds, resets the static value. Link errors from
 * those last two steps are rethrown through err.
 */
package unnamed;

import java.io.IOException;

public class NativeLauncher {

	public static void main(String[] args) {
		String loadedLibrariesStatus = getValue();
		System.out.println(strings[2]);

		try {
			// A false result from loadLibraries becomes an UnsatisfiedLinkError, so it shares the
			// exit-code-1 path; the second library is only loaded after this succeeds.
			if (!ModelImporter.loadLibraries()) {
				throw new UnsatisfiedLinkError(strings[10]);
			}

			System.loadLibrary(strings[8]);
		} catch (UnsatisfiedLinkError e) {
			System.err.println(strings[1]);
			e.printStackTrace(System.err);
			waitForKey();
			System.exit(1);
		} catch (Error e) {
			System.err.println(strings[6]);
			e.printStackTrace(System.err);
			waitForKey();
			System.exit(2);
		}

		System.out.println(strings[5]);

		try {
			System.loadLibrary(strings[3]);
		} catch (UnsatisfiedLinkError e) {
			System.err.println(strings[4] + e);
			e.printStackTrace(System.err);
			waitForKey();
			System.exit(1);
		} catch (Error e) {
			System.err.println(strings[7]);
			e.printStackTrace(System.err);
			waitForKey();
			System.exit(2);
		}

		try {
			StartupChecker checker = new StartupChecker();
		} catch (UnsatisfiedLinkError e) {
			err(e);
		}

		System.out.println(strings[11]);
		System.out.println();
		System.out.println(strings[0]);
		// The pause for a key press happens only when not running packaged.
		if (!Diagnostics.isPackaged()) {
			waitForKey();
		}

		try {
			if (Checks.runChecks()) {
				setValue("");
			}

		} catch (UnsatisfiedLinkError e) {
			err(e);
		}
	}

	private static void err(UnsatisfiedLinkError error) {
		// Rethrowing the unchecked error ends main with that error instead of a chosen exit code.
		throw error;
	}

	private static void waitForKey() {
		try {
			System.out.println(strings[9]);
			// Blocks until at least one byte, for example from Enter, arrives on standard input; a
			// read failure is only logged.
			System.in.read();
		} catch (IOException e) {
			Log.logger.debug(Log.formatException(e));
		}

	}

	public static void setValue(String value) {
		NativeLauncher.value = value;
	}

	public static String getValue() {
		return value;
	}

	private static String value;
	private static final String[] strings;

	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 6;
		// The value field is set to an empty string during class initialization, before main can
		// read it.
		setValue("");
		int position = -1;
		// the first table is decoded with key 21, the second one with key 55
		int key = 21;
		boolean secondTable = false;

		while (true) {
			++position;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 116;
					case 1 -> 51;
					case 2 -> 119;
					case 3 -> 104;
					case 4 -> 118;
					case 5 -> 57;
					default -> 6;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
			} else if (secondTable) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				segmentLength = 5;
				position = -1;
				key = 55;
				secondTable = true;
			}
		}

		strings = decoded;
	}
}
