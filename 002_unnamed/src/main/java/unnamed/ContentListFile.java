package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

// the index of contents handed to a load: its name, then each content's file, kind and load options; a reader takes
// back the options of the first content of a kind
public final class ContentListFile {

	private ContentListFile() {
	}

	public static void save(List<ContentInfo> contents, File file, String name) {
		Properties index = new Properties();
		// A null name is stored as empty, because Properties rejects null values.
		index.setProperty("name", name == null ? "" : name);
		index.setProperty("count", String.valueOf(contents.size()));
		for (int i = 0; i < contents.size(); i++) {
			ContentInfo content = contents.get(i);
			// Keys are numbered from 0, so the third content's file is under "2.path"; put leaves
			// out null values.
			put(index, i + ".path", content.getPath());
			put(index, i + ".kind", content.getKind() == null ? null : content.getKind().name());
			put(index, i + ".format", content.format);
			put(index, i + ".sourceName", content.sourceName);
			put(index, i + ".sourceDescription", content.sourceDescription);
			// Priority is always written, false included.
			index.setProperty(i + ".priority", String.valueOf(content.priority));
		}
		// A failed write is only logged; the caller is not told.
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			index.store(out, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	// the load options the index keeps for the first content of that kind (none set where it lists none or cannot be read)
	public static ContentInfo load(Path file, ChangeOrigin kind, AppContext6 context) {
		Properties index = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			index.load(in);
		} catch (IOException e) {
			// An unreadable file leaves the index empty, so count is 0 and a bare entry for the
			// file is returned.
			Log.logger.error(Log.stackTrace(e));
		}
		// A count that is not a number throws NumberFormatException.
		int count = Integer.parseInt(index.getProperty("count", "0"));
		for (int i = 0; i < count; i++) {
			// A null kind takes the first content, whatever kind it was stored with.
			if (kind != null && !kind.name().equals(index.getProperty(i + ".kind")))
				continue;
			String path = index.getProperty(i + ".path");
			// With no stored path the index file's own path is used; the entry gets the requested
			// kind, not the stored one.
			ContentInfo content = new ContentInfo(path == null ? file : Path.of(path), kind, context);
			content.format = index.getProperty(i + ".format");
			content.sourceName = index.getProperty(i + ".sourceName");
			content.sourceDescription = index.getProperty(i + ".sourceDescription");
			content.priority = Boolean.parseBoolean(index.getProperty(i + ".priority"));
			// Only the first match is returned; later contents of the same kind are ignored.
			return content;
		}
		return new ContentInfo(file, kind, context);
	}

	private static void put(Properties index, String key, Object value) {
		if (value != null)
			index.setProperty(key, value.toString());
	}
}
