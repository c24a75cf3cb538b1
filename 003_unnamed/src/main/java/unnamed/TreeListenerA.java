package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

// the session's log data: the lines of the application's log file as the log table shows them
public class TreeListenerA {
	public ValueTreeNode toTree() {
		ValueTreeNode root = new ValueTreeNode();
		// The root holds a null value, with one child per log line in file order.
		root.addValue(new NodeValue(null));
		for (String line : readLines()) {
			ValueTreeNode rn = new ValueTreeNode();
			root.addChild(rn);
			rn.addValue(new NodeValue(line));
		}
		return root;
	}

	// the table now showing the log is reloaded from the current log file
	public void setTable(LogTable table) {
		if (table != null)
			table.reload();
	}

	private static List<String> readLines() {
		Path file = Log.logFile;
		// A missing or unreadable file gives an empty tree rather than an error.
		if (file == null || !Files.isReadable(file))
			return Collections.emptyList();
		try {
			// readAllLines decodes UTF-8; a read or decoding error is logged at debug level and
			// gives no lines.
			return Files.readAllLines(file);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTraceOf(e));
			return Collections.emptyList();
		}
	}
}
