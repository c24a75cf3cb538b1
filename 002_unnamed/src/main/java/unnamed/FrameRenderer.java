package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// the frames of a scan batch: write() lists the scan's items in the batch's report file. GUESS: one line per item
// (its file), and with autoCheck the items whose file is missing are left out and named in the report.
// Not written: createEntries/render/renderFrame (the frame renderer proper; no caller shows what they produce).
public final class FrameRenderer {

	private FrameRenderer() {
	}

	// the number of items written; report gets a line per item left out and the count
	public static int write(List<FileEntry> items, File reportFile, boolean autoCheck, StringBuilder report) {
		List<String> lines = new ArrayList<>();
		for (FileEntry item : items) {
			File file = item.getFile();
			if (autoCheck && (file == null || !file.exists())) {
				report.append(file).append('\n');
				continue;
			}
			lines.add(String.valueOf(file));
		}
		try {
			Files.write(reportFile.toPath(), lines);
		} catch (IOException e) {
			report.append(e.getMessage()).append('\n');
			return 0;
		}
		report.append(lines.size());
		return lines.size();
	}
}
