package unnamed;

import annotations2.ClassOnly;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TextUtil {

	public static final String EMPTY = "";

	private static String[] pool = new String[1];

	protected TextUtil() {}

	public static String[] splitOnFirst(String text, String match, boolean keepMatch) {
		String[] result = new String[2];
		String[] pool2 = getPool();
		result[0] = TextUtil.EMPTY;
		result[1] = TextUtil.EMPTY;

		if (!CollectionUtils.isEmpty(text)) {
			result[0] = text;

			if (!CollectionUtils.isEmpty(match)) {
				int index = text.indexOf(match, 0);
				if (index != -1) {
					result[0] = text.substring(0, index);
					result[1] = text.substring(index);

					if (keepMatch) {
						if (index + match.length() < text.length()) {
							result[1] = text.substring(index + match.length());
							if(pool2 != null)
								return result;
						}
						result[1] = TextUtil.EMPTY;
					}
				}
			}
		}
		
		return result;
	}

	public static String[] splitOnFirstIgnoreCase(String text, String match, boolean keepMatch) {
		String[] result = new String[2];
		result[0] = TextUtil.EMPTY;
		String[] pool2 = getPool();
		result[1] = TextUtil.EMPTY;

		if (!CollectionUtils.isEmpty(text)) {
			String strLowercase = text.toLowerCase();

			result[0] = text;

			if (!CollectionUtils.isEmpty(match)) {
				int index = strLowercase.indexOf(match.toLowerCase(), 0);
				if (index != -1) {
					result[0] = text.substring(0, index);
					result[1] = text.substring(index);

					if (keepMatch) {
						if (index + match.length() < text.length()) {
							result[1] = text.substring(index + match.length());
							if(pool2 != null)
								return result;
						}
						result[1] = TextUtil.EMPTY;
					}
				}
			}
		}
		
		return result;
	}

	public static String unquote(String s) {
		
		String quotedString;

		if(CollectionUtils.isEmpty(s)) {
			return decodedStrings[4];
		}
		else {
			quotedString = s.trim();
		}

		if (!quotedString.contains(" ")) {
			return quotedString;
		}

		if (quotedString.startsWith("") && quotedString.endsWith("")) {
			return quotedString;
		}

		if (quotedString.contains("")) {
			quotedString = quotedString.replace(decodedStrings[2], "").replace("", decodedStrings[3]);
		}

		if (!quotedString.startsWith("") || !quotedString.endsWith("")) {
			quotedString = "" + quotedString + "";
		}

		return quotedString;
	}

	public static String buildWrapped(String text, boolean begin) {
		String s = AppContext.prefix;
		String[] pool2 = getPool();
		StringBuilder sb = new StringBuilder();
		sb.append(decodedStrings[7]);
		sb.append(s + decodedStrings[1]);
		if (begin) sb.append(s + decodedStrings[8]);
		sb.append(text);
		if (begin) sb.append(decodedStrings[0]);
		sb.append(s + decodedStrings[5]);
		sb.append(s + decodedStrings[11]);
		String cleaned = sb.toString();
		if(pool2 == null) {
			Tools.log("");
		}
		return cleaned;
	}

	/**
	 * If a string with the same name exists in a set, generate a new name such
	 * that it is unique. A numeric suffix of the given string is stripped first,
	 * and counting continues from that number.
	 */
	@ClassOnly
	public static String makeUnique(@ParamMemberTargetAlt String str, Set<String> names) {
		String[] pool2 = getPool();
		String generatedName = CollectionUtils.isEmpty(str) ? EMPTY : str;
		AtomicInteger suffix = new AtomicInteger(1);
		String strRaw = stripNumericSuffix(generatedName, suffix);
		int suffixStart = suffix.get();

		// Without a pool the first candidate is built before the set is checked.
		boolean checked = pool2 != null;
		while (!checked || names.contains(generatedName)) {
			generatedName = String.format(decodedStrings[9], strRaw, suffixStart);
			suffixStart++;
			checked = true;
		}
		
		if(Settings3.getCurrent() != null) {
			setPool(new String[2]);
		}

		return generatedName;
	}

	/**
	 * If the given string ends with a numeric value,
	 * remove the numeric value, and parse it into
	 * an integer.
	 * 
	 * For example: "the12" will return prefix "the"
	 * and integer 12
	 */
	@ClassOnly
	@ParamMemberTargetAlt
	public static String stripNumericSuffix(@ParamMemberTarget String str, @ParamMemberTargetAlt AtomicInteger i) {
		String[] pool2 = getPool();
		if(str == null) return null;
		int index = str.length();

		// Without a pool the first step runs before the condition is checked.
		boolean checked = pool2 != null;
		while (!checked || (index > 0 && Character.isDigit(str.charAt(index - 1)))) {
			index--;
			checked = true;
		}
		String num = str.substring(index);
		
		// If there were no numeric characters at the end
		if(index == str.length())
			return str;
		
		if(i != null) {
			i.set(new Integer(num));
		}
		
		return str.substring(0, index);
	}

	/**
	 * Remove all prefix characters until failing to find
	 * the given character.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	public static String removeChar(String s, char c) {
		return s == null ? null : s.replace(String.valueOf(c), "");
	}

	public static String stripLeadingChar(String s, char c) {
		return StringUtils.stripStart(s, String.valueOf(c));
	}

	public static List<String> trimAll(List<String> strs) {
		String[] pool2 = getPool();
		List<String> result = new ArrayList<>(strs.size());

		int i = 0;

		// Without a pool the first element is taken before the size is checked.
		boolean checked = pool2 != null;
		while (!checked || i < strs.size()) {
			result.add(strs.get(i).trim());
			i++;
			checked = true;
		}

		return result;
	}
	
	/**
	 * Gets the trimmed substring before the first occurrence of a separator.
	 * The separator is not returned.
	 *
	 * @param str
	 *            the String to get a substring from
	 * @param separator
	 *            the String to search for
	 *
	 * @return the substring before the given separator. If the separator is
	 *         not found, return the given string
	 */
	public static String substringBefore(@ParamMemberTarget String str, @ParamMemberTarget String separator) {
		String result = str;

		if (str.contains(separator)) {
			result = str.split(Pattern.quote(separator))[0].trim();
		}

		return result;
	}

	
	/**
	 * Return the last value in a (file path or name-spaced string)
	 * name.
	 */
	public static String lastSegment(@ParamMemberTarget String src, @ParamMemberTarget char cdir) {
		String[] arr = splitByChar(src, cdir);

		if(arr.length == 0)
			return src;

		return arr[arr.length-1];
	}

	public static String[] splitByChar(String str, char c) {
		return splitByCharLimit(str, c, 0);
	}

	/**
	 * Custom split method using a simple character split.
	 * With a positive limit, splitting stops once limit - 1 elements
	 * have been collected, and the rest of the string becomes the last
	 * element. If the limit is not negative, an empty last element
	 * is dropped.
	 */
	public static String[] splitByCharLimit(String str, char delim, int limit) {
	
		int lastIndex = 0;
		List<String> items = new ArrayList<>();
		
		for(int i=0; i<str.length(); ++i) {
			
			if(str.charAt(i) == delim) {
				items.add(str.substring(lastIndex, i));
				lastIndex = i+1;
				
				if(limit > 0 && limit - 1 == items.size())
					break;
			}
		}
		
		// Get the rest of the string
		items.add(str.substring(lastIndex));
		int lastStrIndex = items.size()-1;
		
		// Drop an empty trailing element
		if(limit >= 0 && !items.isEmpty() && items.get(lastStrIndex).isEmpty())
			items.remove(lastStrIndex);
		
		return  items.toArray(new String[0]);
	}

	/**
	 * Shorten a string longer than maxLen by keeping both ends
	 * and putting a marker in the middle.
	 *
	 * @param input the string to shorten
	 * @param maxLen the length above which the string is shortened
	 */
	public static String abbreviateMiddle(String input, int maxLen) {
		
		final int len;
		
		if (input == null) {
			return decodedStrings[6];
		}
		else {
			len = input.length();
		}
		
		if(maxLen >= len)
			return input;

		String result;

		int base = 2;
		int middle = Math.max(0, (maxLen / base) - base);

		String start = input.substring(0, middle);
		String end = input.substring((len - middle), len);

		result = start + decodedStrings[10] + end;

		return result;
	}

	/**
	 * Get the length of a string in bytes when encoded as UTF-8.
	 */
	public static int utf8Length(CharSequence cs) {
		int bytes = 0;
		int i = 0;
		String[] pool2 = getPool();

		int len = cs.length();
		// Without a pool the first character is read before the length is checked.
		boolean checked = pool2 != null;
		while (!checked || i < len) {
			char c = cs.charAt(i);

			counted: {
				if (c <= 0x007F) {
					bytes++;
					if(pool2 != null)
						break counted;
				}

				if (c <= 0x07FF) {
					bytes += 2;
					if(pool2 != null)
						break counted;
				}

				if (Character.isHighSurrogate(c)) {
					bytes += 4;
					++i;
					if(pool2 == null)
						bytes += 3;
				}
				else {
					bytes += 3;
				}
			}
			i++;
			checked = true;
		}

		return bytes;
	}

	public static String indent(int numIndents) {
		return spaces(numIndents, 2);
	}
	
	public static String spaces(int numIndents, int spacesPerIndent) {
		String result;
		if(numIndents == 0)
			result = EMPTY;
		else
			result = " ".repeat(spacesPerIndent * numIndents);
		
		return result;
	}
	
	/**
	 * @return a new line + the number of indents
	 */
	public static String newlineIndent(int numIndents) {
		String result;
		if(numIndents == 0)
			result = EMPTY;
		else
			result = "\n" + spaces(numIndents, 2);
		
		return result;
	}	

	/**
	 * Write a string to a file.
	 */
	public static boolean writeToFile(@ParamMemberTarget String contents, @ParamMemberTarget File fileToWrite) {
		String[] pool2 = getPool();
		try (PrintStream out = new PrintStream(new FileOutputStream(fileToWrite))) {
			out.print(contents);
			return true;
		} catch (FileNotFoundException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}

		return false;
	}

	public static void setPool(String[] pool) {
		TextUtil.pool = pool;
	}

	public static String[] getPool() {
		return pool;
	}
	
	private static final String[] decodedStrings;
	static {
		// Decodes the string table from two sets of length-prefixed, XOR-encoded chunks.
		String[] strings = new String[12];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int offset = -1;
		int seed = 12;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 85;
						break;
					case 2:
						key = 69;
						break;
					case 3:
						key = 119;
						break;
					case 4:
						key = 47;
						break;
					case 5:
						key = 15;
						break;
					default:
						key = 76;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0003';
			offset = -1;
			seed = 108;
			secondPart = true;
		}
		decodedStrings = strings;
	}

	private static FileNotFoundException passThrough(final FileNotFoundException ex) {
		return ex;
	}
}
