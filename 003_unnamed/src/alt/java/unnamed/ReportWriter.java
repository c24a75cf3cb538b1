/*
 * Appends one line per call to a per-run text file under the context's base directory, named from
 * the registry name, the run id and a folder label. writeEntry and writeEntryFor both feed
 * writeRecord, which creates the directory when needed and hands formatting and appending to
 * appendLine. Every failure is logged and reported as false. The message formats and the file
 * suffix come from a string table built in the static initializer.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class ReportWriter {

	private static final String[] strings;

	static {
		// Builds five strings with the same segment scheme as the other classes: each segment is
		// XORed with key ^ mask, the mask cycling by character index.
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 11;
		int position = -1;
		// the first table is decoded with key 83, the second one with key 70
		int key = 83;
		boolean secondTable = false;

		while (true) {
			++position;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 82;
					case 1 -> 121;
					case 2 -> 69;
					case 3 -> 25;
					case 4 -> 90;
					case 5 -> 50;
					default -> 61;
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
				segmentLength = 4;
				position = -1;
				key = 70;
				secondTable = true;
			}
		}

		strings = decoded;
	}
	private ReportWriter() {
	}

	public static boolean writeEntry(AppContext context, String folder, long[] stats) {
		return writeRecord(context, stats, null, folder);
	}

	public static boolean writeEntryFor(AppContext context, InstallInfo info, long[] stats) {
		// Nothing is written, and false is returned, when info is null or its data directory is
		// empty.
		if (info != null && !info.getDataDir().equals("")) {
			Date lastUpdate = info.getLastUpdate();
			String folder = info.channel();
			// This is an identity check, so it only matches when channel() returns the very same
			// interned instance. In that case the label is replaced by the resolved data-directory
			// path.
			if (folder == strings[2]) {
				folder = FileUtils2.resolvePath(info.getDataDir()).toString();
			}

			return writeRecord(context, stats, lastUpdate, folder);
		} else {
			return false;
		}
	}

	private static boolean writeRecord(AppContext context, long[] stats, Date lastUpdate, String folder) {
		ItemRegistry registry = context.getItemRegistry();
		String baseDir = context.getBaseDir();
		File directory = new File(baseDir);
		// The empty separators make the parts run together: name "reg", run "7" and folder "x"
		// give "reg7x", and the suffix from the table is then added.
		String fileName = registry.getName() + "" + context.getRunId() + "" + folder;
		File target = new File(baseDir, fileName + strings[3]);
		Log.logger.debug(String.format(strings[4], target.getAbsolutePath()));
		// Short-circuiting means appendLine is not tried when the directory cannot be created;
		// both failures reach the same error log.
		if (ensureDirectory(directory) && appendLine(context, lastUpdate, folder, stats, target, registry, context.getRunId())) {
			return true;
		} else {
			Log.logger.error(String.format(strings[1], target.getAbsolutePath()));
			return false;
		}
	}

	private static boolean ensureDirectory(File file) {
		boolean worked = true;
		// An existing directory counts as success; otherwise the result of mkdirs decides.
		if (!file.exists()) {
			worked = file.mkdirs();
		}

		return worked;
	}

	private static boolean appendLine(AppContext cxt, Date last, String folder, long[] stats, File target, ItemRegistry reg, String run) {
		String now = DateTimeUtils.currentTimeString();
		String[] settings = OrganizeProfilesPanel.loadEntries();
		String title = "";
		String sep = "";

		// Non-null stats give a line made of the current time and four formatted counters, printed
		// with no leading line break.
		boolean simple = stats != null;
		String text;
		if (simple) {
			text = sep + now + sep + String.format(strings[0], stats[0], stats[1], stats[2], stats[3]);
		} else {
			if (cxt.getProfile() != null) {
				// Without a profile, the line records the UNDEFINED status value instead of a
				// title.
				title = cxt.getProfile().getTitle();
			} else {
				title = ActivationStatus2.UNDEFINED.getValue();
			}

			text = now + sep + reg.getFileName() + sep + run + sep + title + sep + folder;
			if (settings != null) {
				text = sep + now + sep + String.format(strings[0], stats[0], stats[1], stats[2], stats[3]);
			}
		}

		// Opening the FileWriter in append mode keeps earlier entries, and try-with-resources
		// flushes and closes the file. An IOException yields false.
		try (PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(target.getAbsolutePath(), true)))) {
			if (!simple) {
				out.println("");
			}

			out.print(text);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
