package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public class ItemParser {
	public static CacheEntry parse(ExportRequest exportRequest) {
		return null;
	}

	// an entry read from the lines its toLines wrote; the kind is handed on as the entry's childKind (GUESS: no type registry known)
	public static CacheEntry parse(List<String> lines, Object kind) {
		CacheEntry entry = new CacheEntry();
		entry.childKind = kind;
		entry.parseChildren(lines, null);
		return entry;
	}

	// a stored entry: its kind, then what its writer wrote (twin 001 PageFactory.create(input, context, ...): the kind comes
	// first; the project is not read there either)
	public static CacheEntry parse(CacheReader cacheReader, Project2 project2, String text, String text2, Path path) throws IOException {
		// The kind is the int read first from the reader; the project and the path go no further.
		return read(cacheReader, cacheReader.readInt(), text, text2, null);
	}

	// an entry read from what its writeChild wrote; null where the entry could not read itself
	public static CacheEntry read(DataInputStream dataInputStream, Object value, String text, String text2, Object value2) {
		CacheEntry entry = new CacheEntry();
		entry.childKind = value;
		// A failed read gives null rather than a half-read entry.
		return entry.readChild(dataInputStream, text, text2) ? entry : null;
	}
}
