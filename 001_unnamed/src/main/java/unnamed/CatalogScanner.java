package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;

/**
 * Indexes the media files of a folder tree (FileCatalogWindow): per file name its entry with the key/value lines the
 * file holds, split at the delimiter ("=" where none is given: GUESS, the files' own separator is among MediaFileUtils'
 * hidden strings). The progress panel shows the file being read; the root and status label are not read (GUESS).
 */
public class CatalogScanner {
	private final String delimiter;
	private final ProgressPanel progress;
	private final PropertyMap entries = new PropertyMap();

	public CatalogScanner(File root, JLabel statusLabel, String delimiter, ProgressPanel progress) {
		this.delimiter = delimiter == null ? "=" : delimiter;
		this.progress = progress;
	}

	public void scan(File folder) {
		File[] files = folder.listFiles();
		// listFiles gives null for a non-folder or an unreadable one; such a folder is passed
		// over.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				scan(file);
			} else if (MediaFileUtils.mediaFilter.accept(file)) {
				// The percentage counts within the current folder only. The 3rd of 4 files gives
				// 75, and it starts again in each subfolder.
				if (progress != null)
					progress.updateStatus(true, false, true, file.getName(), (i + 1) * 100 / files.length);
				// Entries are keyed by bare file name, so a file of the same name in a later
				// folder replaces the earlier one.
				entries.put(file.getName(), new FileEntry3(file, read(file)));
			}
		}
	}

	private PropertyMap read(File file) {
		PropertyMap properties = new PropertyMap();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int at = line.indexOf(delimiter);
				// Split at the first delimiter, so a value may hold more of them. Lines without
				// one, or starting with it, are skipped.
				if (at > 0)
					properties.put(line.substring(0, at).trim(), line.substring(at + delimiter.length()).trim());
			}
		} catch (IOException e) {
			// readAllLines fails before any line is stored, so an unreadable file still gets an
			// entry, with no properties.
			Log.logger.error(Log.formatException(e));
		}
		return properties;
	}

	public PropertyMap getEntries() {
		return entries;
	}
}
