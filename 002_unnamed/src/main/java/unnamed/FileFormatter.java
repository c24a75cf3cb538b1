package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

// one line per record in the statistics log file: time, level, message
class FileFormatter extends Formatter {
	final TreeStats owner;
	/**
	 * SimpleDateFormat is not thread-safe; format is synchronized so only one thread uses it at a
	 * time.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	FileFormatter(TreeStats owner) {
		this.owner = owner;
	}

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder line = new StringBuilder();
		line.append(timeFormat.format(new Date(record.getMillis()))).append(' ')
				.append(record.getLevel().getName()).append(' ')
				.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null)
			line.append(record.getThrown()).append(System.lineSeparator());
		return line.toString();
	}
}
