package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.Supplier;

// the debug log of a shape build (ExportOptions2.logger, SegmentRouter): a line per call under a channel, appended to
// <channel>.log in the build's debug folder where one is set, else handed to the application log at debug level;
// every line is written at once, so the flush flag is not read
public class BuildLog {
	private final Supplier<Path> folder;

	public BuildLog(Supplier<Path> folder) {
		this.folder = folder;
	}

	public void write(String channel, String text, boolean flush) {
		// The folder is asked on every call, so a changed debug folder takes effect at the next
		// line.
		Path dir = folder.get();
		if (dir == null) {
			Log.logger.debug(channel + " " + text);
			return;
		}
		try {
			// createDirectories does nothing when the folder already exists.
			Files.createDirectories(dir);
			// CREATE with APPEND makes the file on the first line and adds every later line after
			// it, in UTF-8.
			Files.writeString(dir.resolve(channel + ".log"), text + System.lineSeparator(), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			// A failed write is logged at debug level and the line is lost; nothing is thrown to
			// the caller.
			Log.logger.debug(Log.formatException(e));
		}
	}
}
