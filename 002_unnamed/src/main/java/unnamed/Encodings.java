package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// the text encoding the program reads and writes its own files in
public final class Encodings {

	public static final Charset DEFAULT = StandardCharsets.UTF_8;

	private Encodings() {
	}

	/**
	 * Both accessors give the charset's canonical name, "UTF-8".
	 */
	public static String defaultName() {
		return DEFAULT.name();
	}

	public static String getDefault() {
		return DEFAULT.name();
	}
}
