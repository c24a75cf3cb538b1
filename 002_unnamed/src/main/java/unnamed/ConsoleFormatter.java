package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

// one record per line on the console: the message and the given terminator ("\r" writes the next record over it)
class ConsoleFormatter extends Formatter {
	final TreeStats owner;
	private final String terminator;

	ConsoleFormatter(TreeStats owner, String terminator) {
		this.owner = owner;
		this.terminator = terminator;
	}

	@Override
	public synchronized String format(LogRecord record) {
		// The terminator follows the message, and any exception text comes after it, ending with a
		// line separator.
		StringBuilder line = new StringBuilder(formatMessage(record)).append(terminator);
		if (record.getThrown() != null)
			line.append(record.getThrown()).append(System.lineSeparator());
		return line.toString();
	}
}
