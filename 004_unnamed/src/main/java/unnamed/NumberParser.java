package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Lenient parsing of numbers, flags, colours and key-value lists from text.
 */
public final class NumberParser {

	private NumberParser() {
	}

	// the object's JSON written to the file (what its fromJson reads back); false where it writes nothing
	public static boolean save(java.nio.file.Path path, JsonSerializable value) throws IOException {
		javax.json.JsonObjectBuilder builder = javax.json.Json.createObjectBuilder();
		// When toJson declines, nothing is opened, so an existing file is neither created nor
		// truncated.
		if (!value.toJson(builder)) {
			return false;
		}
		// With the default open options an existing file is truncated. The JsonWriter closes
		// before the underlying Writer.
		try (java.io.Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
				javax.json.JsonWriter writer = javax.json.Json.createWriter(out)) {
			writer.writeObject(builder.build());
		}
		return true;
	}

	/**
	 * Accepts whatever Double.parseDouble takes after trimming, such as NaN, Infinity, 1e5 or
	 * 0x1p3. Null and blank text give false.
	 */
	public static boolean isNumber(String text) {
		if (text == null || text.isBlank()) {
			return false;
		}
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * @return the value as a {@link Long} when it is a whole number, else as a {@link Double}
	 * @throws NumberFormatException when the text is no number
	 */
	public static Number parse(String text) {
		String s = text.trim();
		try {
			// Long is tried first, so "42" stays exact, while "4.2" or "1e3" falls through to
			// Double.
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return Double.valueOf(s);
		}
	}

	/**
	 * @return the value in the type of {@code def}, or {@code def} when the text is no number
	 */
	public static Number parse(String text, Number def) {
		if (!isNumber(text)) {
			return def;
		}
		String s = text.trim();
		try {
			// Numeric text that does not fit def's type gives def, e.g. "2.5" with an Integer
			// default returns that default, not 2. A null def parses as Double.
			if (def instanceof Integer) {
				return Integer.valueOf(s);
			}
			if (def instanceof Long) {
				return Long.valueOf(s);
			}
			if (def instanceof Float) {
				return Float.valueOf(s);
			}
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * @return the value limited to {@code [min, max]}, or {@code min} when the text is no number
	 */
	public static Number parse(String text, double min, double max) {
		// The default is min, so text that is no number yields min. E.g. "15" with [0, 10] gives
		// 10.0. The result is always a Double.
		double value = parse(text, min).doubleValue();
		return Math.max(min, Math.min(max, value));
	}

	public static Integer parseInt(String text, Integer def) {
		// With a null def, numeric text comes back as a Double truncated by intValue ("2.7" gives
		// 2), and other text throws.
		return parse(text, def).intValue();
	}

	public static Integer parseInteger(String text, Integer def) {
		return parseInt(text, def);
	}

	public static Double parseDouble(String text, Double def) {
		Number value = parse(text, def);
		// Unlike parseInt, a null default comes back as null.
		return value != null ? value.doubleValue() : null;
	}

	public static Number parseNumber(String text) {
		return parse(text, 0.0);
	}

	public static double parseOr(String text, double def) {
		return parse(text, def).doubleValue();
	}

	public static Integer toInteger(String text) {
		// Rounds half up: "2.5" gives 3 and "-2.5" gives -2. Null or non-numeric text throws.
		return (int) Math.round(Double.parseDouble(text.trim()));
	}

	public static Double toDouble(String text) {
		return Double.valueOf(text.trim());
	}

	public static BigDecimal toDecimal(String text) {
		return new BigDecimal(text.trim());
	}

	/**
	 * @return {@code true} for true, yes, on and 1; {@code false} for false, no, off and 0; else {@code null}
	 */
	public static Boolean toBoolean(Object value) {
		if (value instanceof Boolean b) {
			return b;
		}
		if (value == null) {
			return null;
		}
		// Locale.ROOT keeps the match the same under every default locale. Numbers other than 1
		// and 0, such as "2", give null.
		return switch (value.toString().trim().toLowerCase(Locale.ROOT)) {
			case "true", "yes", "on", "1" -> Boolean.TRUE;
			case "false", "no", "off", "0" -> Boolean.FALSE;
			default -> null;
		};
	}

	/**
	 * Reads {@code key=value} (or {@code key:value}) pairs separated by semicolons, commas or line breaks.
	 */
	public static Map<String, String> parseMap(String text) throws FileNotFoundException {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null) {
			return map;
		}
		// A run of separators counts as one. A comma inside a value splits it too. Later duplicate
		// keys overwrite the value but keep the first key's position.
		for (String entry : text.split("[;,\\r\\n]+")) {
			// '=' wins over ':', so "a:b=c" gives key "a:b". Pieces with neither, or starting with
			// one, are dropped.
			int split = entry.indexOf('=');
			if (split < 0) {
				split = entry.indexOf(':');
			}
			if (split > 0) {
				map.put(entry.substring(0, split).trim(), entry.substring(split + 1).trim());
			}
		}
		return map;
	}

	/**
	 * Reads a colour written as {@code #rrggbb}, {@code 0xrrggbb} or as red, green, blue and optional alpha
	 * separated by commas or spaces.
	 */
	public static Color parseColor(String text) {
		String s = text.trim();
		if (s.startsWith("#") || s.toLowerCase(Locale.ROOT).startsWith("0x")) {
			// Hex forms are always fully opaque.
			return Color.decode(s);
		}
		String[] parts = s.split("[,\\s]+");
		int r = parseInt(parts[0], 0);
		// A single number gives a grey: "128" becomes (128, 128, 128, 255). Empty text gives
		// opaque black. Components outside 0..255 make the Color constructor throw.
		int g = parts.length > 1 ? parseInt(parts[1], 0) : r;
		int b = parts.length > 2 ? parseInt(parts[2], 0) : r;
		int a = parts.length > 3 ? parseInt(parts[3], 255) : 255;
		return new Color(r, g, b, a);
	}

	/**
	 * @return a tokenizer for line records: every printable run is a word, {@code #} starts a comment,
	 * line ends are tokens
	 */
	public static ReaderHolder createTokenizer(Reader reader) {
		ReaderHolder tokenizer = new ReaderHolder(reader);
		// resetSyntax clears number and quote handling, so digits and quotes come back as words.
		// commentChar must follow wordChars, or '#' stays a word character.
		tokenizer.resetSyntax();
		tokenizer.wordChars('!', '~');
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.commentChar('#');
		tokenizer.eolIsSignificant(true);
		return tokenizer;
	}

	/**
	 * @return the words up to the end of the current line; the tokenizer stops at the line end
	 */
	public static List<String> readWords(StreamTokenizer tokenizer) throws IOException {
		List<String> words = new ArrayList<>();
		// Input can end without a final line break. An empty list comes both from a blank line and
		// from the end of input.
		while (tokenizer.nextToken() != StreamTokenizer.TT_EOF && tokenizer.ttype != StreamTokenizer.TT_EOL) {
			if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
				// Only a tokenizer that parses numbers gets here, and 5 then comes back as "5.0".
				words.add(String.valueOf(tokenizer.nval));
			} else if (tokenizer.sval != null) {
				words.add(tokenizer.sval);
			} else {
				words.add(Character.toString((char) tokenizer.ttype));
			}
		}
		return words;
	}

	/**
	 * Reads a settings file of key-value lines into the bag.
	 * @return the text of the file, or null when it cannot be read
	 */
	public static String loadFile(File file, PropertyBag settings) {
		try {
			// The whole file is read before the bag is touched, so a read failure leaves it
			// unchanged.
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			settings.load(text);
			return text;
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads key-value lines from the stream into the bag; the name tells the source in the log.
	 */
	public static void loadStream(InputStream in, PropertyBag settings, String name) {
		// A null stream, as getResourceAsStream gives for a missing resource, is ignored without a
		// log entry.
		if (in == null) {
			return;
		}
		try {
			settings.load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error(name + ": " + e.getMessage());
		}
	}

	public static Element addElement(Document document, Element parent, String name, Object value) {
		Element element = document.createElement(name);
		// A null value is written as the text "null".
		element.setTextContent(String.valueOf(value));
		parent.appendChild(element);
		return element;
	}
}
