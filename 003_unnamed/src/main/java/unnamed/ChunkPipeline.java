package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class ChunkPipeline {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] trace;

	public static int[] getTrace() {
		return trace;
	}

	// appends an entry (its heading, then its text) to the text log at the path; without a path nothing is logged
	public static synchronized void appendLog(String logPath, String heading, String text) {
		if (logPath == null || logPath.isEmpty()) {
			return;
		}
		// CREATE with APPEND starts the log or adds to it. Synchronized keeps entries from
		// different threads from interleaving.
		try (Writer out = Files.newBufferedWriter(Paths.get(logPath), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
			out.write(heading);
			out.write(text);
			// Each entry ends on its own line.
			if (!text.endsWith("\n")) {
				out.write('\n');
			}
		} catch (IOException e) {
			// A failed write is only logged as a warning and never thrown.
			Log.LOGGER.warn(e.getMessage());
		}
	}
}
