/*
 * String helpers for splitting text once or on a character, making names unique by a trailing
 * number, padding, shortening from the middle, counting UTF-8 bytes and writing text to a file.
 * Fixed text pieces live in TEXTS, which the static initializer fills once before any method runs;
 * normalize, buildBlock, uniqueName and abbreviateMiddle read them by index. uniqueName depends on
 * stripTrailingNumber to separate a base from its counter, lastSegment and splitOn delegate to
 * split, and indent and newlineIndent delegate to spaces. No state changes after class
 * initialization.
 */
package unnamed;

import f.d_2;
import f.e_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class TextUtils {
    public static final String EMPTY = "";
    /**
     * Filled once by the static initializer and read only by fixed index, so the order in which
     * entries are produced must match those indexes.
     */
    private static final String[] TEXTS;

    // Decodes the string table used by this class.
    static {
        String[] texts = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 6;
        int pos = -1;
        int key = 58;
        boolean secondSet = false;
        while (true) {
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by its position
                // modulo 7.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            texts[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                // The character after a part gives the length of the next part.
                partLength = data.charAt(pos);
                continue;
            }
            if (secondSet)
                break;
            data = "";
            dataLength = data.length();
            partLength = 2;
            pos = -1;
            key = 34;
            secondSet = true;
        }
        TEXTS = texts;
    }

    /**
     * Returns a two-element array: the text before the first occurrence of d and the text from d
     * onward. For example, "a=b" with "=" gives ["a", "=b"], or ["a", "b"] when includeD is true.
     * An empty source gives ["", ""], and an empty or absent d gives [source, ""].
     */
    public static String[] splitOnce(String source, String d, boolean includeD) {
        var result = new String[] {EMPTY, EMPTY};
        if (!CollectionUtil.isEmpty(source)) {
            result[0] = source;
            if (!CollectionUtil.isEmpty(d)) {
                int start = 0;
                int index = source.indexOf(d, start);
                if (index != -1) {
                    result[0] = source.substring(start, index);
                    result[1] = source.substring(index);
                    if (includeD) {
                        // When the delimiter ends the source, the tail becomes empty; for example,
                        // "a=" gives ["a", ""].
                        if (index + d.length() < source.length())
                            result[1] = source.substring(index + d.length());
                        else
                            result[1] = EMPTY;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Searches lowercased copies but slices the original source, so both halves keep their case;
     * for example, "KeyVALUE" with "value" gives ["Key", "VALUE"].
     */
    public static String[] splitOnceIgnoreCase(String source, String d, boolean includeD) {
        var result = new String[] {EMPTY, EMPTY};
        if (!CollectionUtil.isEmpty(source)) {
            var lowerSource = source.toLowerCase();
            result[0] = source;
            if (!CollectionUtil.isEmpty(d)) {
                var lowerD = d.toLowerCase();
                int start = 0;
                int index = lowerSource.indexOf(lowerD, start);
                if (index != -1) {
                    result[0] = source.substring(start, index);
                    result[1] = source.substring(index);
                    if (includeD) {
                        if (index + d.length() < source.length())
                            result[1] = source.substring(index + d.length());
                        else
                            result[1] = EMPTY;
                    }
                }
            }
        }

        return result;
    }

    public static String normalize(String input) {
        if (CollectionUtil.isEmpty(input))
            return TEXTS[7];

        // Trimming first means surrounding blanks alone do not count as containing a space, so "
        // ab " returns "ab".
        input = input.trim();
        if (!(input.contains(" ")))
            return input;

        if (input.startsWith("") && input.endsWith(""))
            return input;

        if (input.contains(""))
            input = input.replace(TEXTS[10], "").replace("", TEXTS[3]);

        if (!input.startsWith("") || !input.endsWith(""))
            input = String.join("", "", input, "");

        return input;
    }

    /**
     * Builds a multi-line block from fixed pieces joined by the application line separator. When
     * hasQuotes is true, the content sits between TEXTS[2] and TEXTS[9]; otherwise it follows
     * TEXTS[0] directly on the same line.
     */
    public static String buildBlock(String content, boolean hasQuotes) {
        var cle = AppContext2.LINE_SEPARATOR;
        var builder = new StringBuilder();
        builder.append(TEXTS[5]);

        builder.append(cle + TEXTS[0]);
        if (hasQuotes)
            builder.append(cle + TEXTS[2]);
        builder.append(content);
        if (hasQuotes)
            builder.append((TEXTS[9]));
        builder.append(cle + TEXTS[6]);

        builder.append(cle + TEXTS[8]);

        return builder.toString();
    }

    @f.b_2
    public static String uniqueName(@e_2 String proposedName, Set<String> existingNames) {
        if (CollectionUtil.isEmpty(proposedName)) proposedName = "";

        var number = new AtomicInteger(1);
        var base = stripTrailingNumber(proposedName, number);
        int start = number.get();

        while (existingNames.contains(proposedName)) {

            proposedName = String.format(TEXTS[11], base, start++);

        }
        return proposedName;
    }

    @f.b_2
    @e_2 public static String stripTrailingNumber(@d_2 String instring, @e_2 AtomicInteger num) {
        if (instring == null) return null;

        int i = instring.length();

        while (i > 0 && Character.isDigit(instring.charAt(i - 1))) {
            i -= 1;
        }

        var trailingNumberString = instring.substring(i);

        if (i == instring.length()) {
            return instring;
        }
        if (num != null) {
            // A digit run too large for an int makes the Integer constructor throw
            // NumberFormatException.
            num.set(new Integer(trailingNumberString));
        }
        return instring.substring(0, i);
    }

    public static String stripLeading(String input, char prefixToStrip) {
        // Removes every leading repeat of the character, so "//a" with '/' gives "a";
        // StringUtils.stripStart returns null for null input.
        return StringUtils.stripStart(input, String.valueOf(prefixToStrip));
    }

    /**
     * Returns a new list and leaves the input as it was; a null element throws
     * NullPointerException.
     */
    public static List<String> trimAll(List<String> input) {
        var result = new ArrayList<String>(input.size());
        for (int x = 0; x < input.size(); x++) {
            result.add(input.get(x).trim());
        }

        return result;
    }

    public static String lastSegment(@d_2 String string, @d_2 char delim) {
        // splitOn drops one trailing empty segment, so "a/b/" yields "b". An empty string produces
        // no segments and is returned as is.
        var segments = splitOn(string, delim);
        if (segments.length == 0)
            return string;

        return segments[segments.length - 1];
    }

    public static String substringBefore(@d_2 String string, @d_2 String token) {
        // String.split treats token as a regular expression, while contains matches it literally.
        // The trimmed text before the first match is kept.
        if (string.contains(token))
            string = string.split(token)[0].trim();

        return string;
    }

    public static String[] splitOn(String str, char likeSeparated) {
        return split(str, likeSeparated, 0);
    }

    /**
     * With maxSplit greater than zero, at most maxSplit pieces are produced and the remainder
     * stays whole: "a,b,c" with ',' and 2 gives ["a", "b,c"]. A leading empty piece is kept (",a"
     * gives ["", "a"]). Only one trailing empty piece is removed, and only when maxSplit is not
     * negative, so "a,," gives ["a", ""].
     */
    public static String[] split(String str, char likeSeparated, int maxSplit) {
        var segments = new ArrayList<String>();

        var segmentStartIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == likeSeparated) {
                segments.add(str.substring(segmentStartIndex, i));
                segmentStartIndex = i + 1;
                // The check runs after each add, so the loop stops once maxSplit minus one pieces
                // exist and the rest of the string becomes the last piece.
                if (maxSplit > 0 && maxSplit - 1 == segments.size())
                    break;
            }
        }
        segments.add(str.substring(segmentStartIndex));
        var size = segments.size() - 1;
        if (maxSplit >= 0 && !segments.isEmpty() && segments.get(size).isEmpty())
            segments.remove(size);

        return segments.toArray(new String[0]);
    }

    /**
     * Two spaces per level, so level 3 gives six spaces.
     */
    public static String indent(int level) {
        return TextUtils.spaces(level, 2);
    }

    public static String newlineIndent(int level) {
        if(level == 0) return "";
        return "\n" + spaces(level, 2);
    }

    /**
     * For example, spaces(3, 2) gives six spaces. A negative product makes String.repeat throw
     * IllegalArgumentException.
     */
    public static String spaces(int count, int multiplier) {
        int total = count * multiplier;
        if(count == 0) return "";
        return " ".repeat(total);
    }

    public static String abbreviateMiddle(String message, int maxWidth) {
        if(message == null) return TEXTS[1];
        int messageLen = message.length();
        if(maxWidth >= messageLen) return message;
        // Keeps maxWidth / 2 - 2 characters from each end, never fewer than zero. With 20
        // characters and maxWidth 10, the result is the first 3 characters, TEXTS[4], then the
        // last 3.
        int maxAllowedLen = Math.max(0, (maxWidth / 2) - 2);
        String start = message.substring(0, (maxAllowedLen));
        String end = message.substring(messageLen - maxAllowedLen, messageLen);
        return start + TEXTS[4] + end;
    }

    /**
     * Counts UTF-8 bytes: 1 per ASCII character, 2 up to 0x7FF, and 4 for a high surrogate, which
     * also skips the following character. Any other character counts as 3, so "a€" gives 4.
     */
    public static int utf8Length(CharSequence s) {
        int count = 0;
        char c;
        int e = s.length();
        for (int i=0; i<e; i++) {
            c = s.charAt(i);
            if (c<=0x007f) {
                count++;
            } else {
                if (c<=0x07ff) {
                    count+=2;
                } else if (Character.isHighSurrogate(c)) {
                    count+=4;
                    i++;
                } else {
                    count+=3;
                }
            }
        }
        return count;
    }

    public static boolean writeFile(@d_2 String content, @d_2 File file) {
        boolean success = true;
        // FileOutputStream truncates an existing file. PrintStream records write errors internally
        // instead of throwing them, so false is returned only when the file cannot be opened.
        try(PrintStream out = new PrintStream(new FileOutputStream(file))) {
            out.print(content);
        } catch (FileNotFoundException fnf) {
            Log.LOGGER.error(Log.describe(fnf));
            success = false;
        }
        return success;
    }

    /**
     * Protected, so only subclasses and code in the same package can create an instance.
     */
    protected TextUtils() {}
}
