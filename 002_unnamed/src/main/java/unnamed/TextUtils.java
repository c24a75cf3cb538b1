package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import annotations.ReturnsCount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper and wrapper methods for operations relating to strings and labels.
 */
public class TextUtils {

    private static final String strings[];

    private static String stringCache[];
    public static final String EMPTY = "";

    /**
     * Decodes the string table.
     */
    static {
        String decoded[] = new String[12];

        int index = 0;

        setStringCache(new String[1]);

        String encoded = "";
        int encodedLength = encoded.length();
        char block = '\u0002';
        int position = -1;

        decoding:
        while (true) {

            int key = 89;

            position++;

            String chunk = encoded.substring(position, position + block);

            int mode = -1;

            while (true) {

                char c[] = chunk.toCharArray();

                int offset = 0;

                // Each character is XORed with the key and a position-dependent value
                do {

                    char c2;

                    switch (offset % 7) {

                        case 0: {

                            c2 = 20;
                            break;
                        }
                        case 1: {

                            c2 = 81;
                            break;
                        }
                        case 2: {

                            c2 = 98;
                            break;
                        }
                        case 3: {

                            c2 = 112;
                            break;
                        }
                        case 4: {

                            c2 = 23;
                            break;
                        }
                        case 5: {

                            c2 = 27;
                            break;
                        }
                        default: {

                            c2 = 31;
                            break;
                        }
                    }

                    c[offset] = (char) (c[offset] ^ (key ^ c2));

                    offset += 1;
                } while (offset < c.length);

                String result = new String(c);

                result = result.intern();

                switch (mode) {

                    case 0: {
                        decoded[index++] = result;

                        position = position + block;
                        if (position < encodedLength) {
                            block = encoded.charAt(position);
                            break;
                        }
                        break decoding;
                    }
                    default: {
                        decoded[index++] = result;

                        position = position + block;
                        if (position < encodedLength) {
                            block = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = EMPTY;
                        encodedLength = encoded.length();
                        block = '\u0004';
                        position = -1;
                        break;
                    }
                }

                key = 112;
                position++;
                chunk = encoded.substring(position, position + block);
                mode = 0;
            }
        }

        strings = decoded;
    }

    /**
     * Constructors
     */

    protected TextUtils() {

    }

    /**
     * Static methods
     */

    /**
     * Divides the text into two parts at the separator.
     *
     * @param buffer Text to split
     * @param separator Separator criteria
     * @param returnOnlyIndex If the separator should be left out of the second fragment.
     * @return Array of the two divided fragments.
     */

    public static String[] splitAt(String buffer, String separator, boolean returnOnlyIndex) {

        String strings[];

        int index;

        String str[] = getStringCache();

        strings = new String[2];

        strings[0] = (TextUtils.EMPTY);
        strings[1] = (TextUtils.EMPTY);

        if (!CollectionUtils.isEmpty(buffer)) {

            strings[0] = buffer;

            if (!CollectionUtils.isEmpty(separator)) {

                index = buffer.indexOf(separator, 0);

                if (index != -1) {

                    strings[0] = buffer.substring(0, index);

                    strings[1] = buffer.substring(index);

                    if (returnOnlyIndex) {

                        if (index + separator.length() < buffer.length()) {

                            strings[1] = buffer.substring(index + separator.length());

                            if (str != null) {

                                return strings;
                            }
                        }
                        strings[1] = (TextUtils.EMPTY);
                    }
                }
            }
        }
        return strings;
    }

    /**
     * @see TextUtils#splitAt(String, String, boolean)
     * @param label Text to split
     * @param pattern Pattern to match, ignoring case
     * @param returnOnlyIndex If the pattern should be left out of the second fragment.
     * @return Array of the two divided fragments.
     */

    public static String[] splitAtIgnoreCase(String label, String pattern, boolean returnOnlyIndex) {

        String strings[], low, str[] = getStringCache();

        int index;

        strings = new String[2];

        strings[0] = (TextUtils.EMPTY);
        strings[1] = (TextUtils.EMPTY);

        if (!CollectionUtils.isEmpty(label)) {

            low = label.toLowerCase();

            strings[0] = label;

            if (!CollectionUtils.isEmpty(pattern)) {

                index = low.indexOf(pattern.toLowerCase(), 0);

                if (index != -1) {

                    strings[0] = label.substring(0, index);

                    strings[1] = label.substring(index);

                    if (returnOnlyIndex) {

                        if (index + pattern.length() < label.length()) {

                            strings[1] = label.substring(index + pattern.length());

                            if (str != null) {

                                return strings;
                            }
                        }
                        strings[1] = (TextUtils.EMPTY);

                    }
                }
            }
        }
        return strings;
    }

    /**
     * Trims whitespace on both ends of the string and normalizes it when it still contains spaces.
     *
     * @param label Text to process
     * @return Normalized text
     */

    public static String normalize(String label) {
        int index;

        if (CollectionUtils.isEmpty(label)) {

            label = TextUtils.strings[11];
        } else {

            label = label.trim();

            index = label.indexOf(" ", 0);

            if (index == -1) {

                // Nothing left to do
            } else {
                if (label.startsWith(TextUtils.EMPTY) &&

                        (label.endsWith(TextUtils.EMPTY))) {

                    // Ignore, but still return
                } else {
                    if (label.contains(TextUtils.EMPTY)) {
                        label = label.replace(TextUtils.strings[9], TextUtils.EMPTY);
                        label = label.replace(TextUtils.EMPTY, TextUtils.strings[0]);
                    }
                    if (!label.startsWith(TextUtils.EMPTY) || !label.endsWith(TextUtils.EMPTY)) {
                        label = TextUtils.EMPTY + label + TextUtils.EMPTY;
                    }
                }
            }
        }
        return label;
    }

    /**
     * Called to wrap text into delimiters for further processing.
     * @param buffer Text to process
     * @param namefield If the text gets the additional inner delimiters.
     * @return Text in delimiters
     */

    public static String buildWrapper(String buffer, boolean namefield) {
        String separator1 = AppPaths.basePath, builder[];

        StringBuilder result = new StringBuilder();
        result.append(TextUtils.strings[6]);

        builder = getStringCache();

        result.append(separator1 + TextUtils.strings[5]);

        if (namefield) {

            result.append(separator1 + TextUtils.strings[1]);
        }
        result.append(buffer);

        if (namefield) {

            result.append(TextUtils.strings[7]);
        }
        result.append(separator1 + TextUtils.strings[8]);
        result.append(separator1 + TextUtils.strings[3]);

        buffer = result.toString();

        if (builder == null) {

            Settings4.note(TextUtils.EMPTY);
        }
        return buffer;
    }

    /**
     * Returns the name itself or a numbered variation of it that is not among the known names.
     *
     * @param name Base name
     * @param knownNames Names to avoid
     * @return Unique variation of name
     */

    public static @ReturnsCount String uniqueName(@Nullable String name, Set<String> knownNames) {
        String str[] = getStringCache();

        AtomicInteger ordinal;

        String base;

        int counter;
        if (CollectionUtils.isEmpty(name)) {

            name = TextUtils.EMPTY;
        }
        ordinal = new AtomicInteger(1);

        base = stripTrailingNumber(name, ordinal);

        counter = ordinal.get();

        // Without a string cache the first candidate is not checked
        for (boolean check = str != null; ; check = true) {

            if (check && !knownNames.contains(name)) {

                if (Settings4.getOverride() != null) {

                    setStringCache(new String[4]);
                }
                return name;
            }
            name = String.format(strings[10], base, counter);
            counter++;
        }
    }

    /**
     * Removes the digits at the end of a string.
     *
     * @param buffer Text to process
     * @param ordinal Result parameter for the digits at the end
     * @return Buffer up to before the digits
     */

    public static @ReturnsCount @Nullable String stripTrailingNumber(@NonNull String buffer, @Nullable AtomicInteger ordinal) {
        int end;

        String result, str[] = getStringCache();

        if (buffer == null) {
            return null;
        }
        end = buffer.length();

        // Without a string cache the first step back is taken unchecked
        for (boolean check = str != null; ; check = true) {
            if (check && (end <= 0 || !Character.isDigit(buffer.charAt(end - 1)))) {
                break;
            }
            end--;
        }

        result = buffer.substring(end);
        if (end == buffer.length()) {
            return buffer;
        } else {
            if (ordinal != null) {

                ordinal.set(new Integer(result));
            }
        }
        return buffer.substring(0, end);
    }

    /**
     * Removes all leading occurrences of the given character.
     *
     * @param label Text to process
     * @param lead Character to remove
     * @return Text without the given lead
     */

    public static String stripLeading(String label, char lead) {

        return StringUtils.stripStart(label, String.valueOf(lead));
    }

    // true for null, empty or whitespace only
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    /**
     * Same as String#trim(), but for a list of strings instead.
     *
     * @param list Strings to process
     * @return Trimmed strings
     */

    public static List<String> trimAll(List<String> list) {
        String str[] = getStringCache();

        List<String> result = new ArrayList<>(list.size());

        // Without a string cache the first element is taken unchecked
        for (boolean check = (str != null); ; check = true) {

            if (check && !(result.size() < list.size())) {

                break;
            }
            result.add(list.get(result.size()).trim());
        }
        return result;
    }

    /**
     * Splits the text at the divisor and returns just the last fragment.
     * Won't factor in trailing occurrences.
     * @param path Text to split
     * @param divisor Character to look for
     * @return Last fragment the string has been chopped into
     */

    public static String lastSegment(@NonNull String path, @NonNull char divisor) {
        String strings[] = splitByChar(path, divisor);

        if (strings.length == 0) {

            return path;
        } else {
            return strings[strings.length - 1];
        }
    }

    /*
     * Picks right before the first occurrence of the delimiter.
     * @param path Text to split.
     * @param splitter Regular expression to split at.
     * @return Text before the delimiter.
     */

    public static String cutAt(@NonNull String path, @NonNull String splitter) {

        if (path.contains(splitter)) {

            path = path.split(splitter)[0].trim();
        }
        return path;
    }

    /**
     * Splits a String in chunks on some ch, without a limit on the number of chunks.
     *
     * @param buffer String to process
     * @param ch Character to divide at
     * @return Array of the split strings
     */

    public static String[] splitByChar(String buffer, char ch) {

        return splitWithLimit(buffer, ch, 0);
    }

    /**
     * Splits a String in chunks on some ch, to a given limit.
     *
     * @param buffer String to process
     * @param ch Delimiter criteria
     * @param limit Fragments to split at most
     * @return Array of the split strings
     */

    public static String[] splitWithLimit(String buffer, char ch, int limit) {

        List<String> result = new ArrayList<>();
        int start = 0;

        for (int pos = 0; (pos < buffer.length()); pos++) {

            if (!(buffer.charAt(pos) == ch)) {
                continue;
            }
            result.add(buffer.substring(start, pos));

            start = pos + 1;

            if (limit > 0) {

                if (limit - 1 == result.size()) {

                    break;
                }
            }
        }
        result.add(buffer.substring(start));

        int index = result.size() - 1;

        if (limit >= 0 && !result.isEmpty() && result.get(index).isEmpty()) {

            result.remove(index);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Shortens the text by cutting out its middle.
     *
     * @param buffer Full text
     * @param length Total length
     * @return Full text, broken in the middle and concatenated
     */

    public static String abbreviateMiddle(String buffer, int length) {

        if (buffer == null) {

            return TextUtils.strings[2];
        } else {
            int keep, total = buffer.length();

            if (length >= total) {

                return buffer;
            }
            keep = Math.max(0, (length / 2) - 2);

            buffer = buffer.substring(0, keep) + TextUtils.strings[4] + buffer.substring(total - keep, total);

            return buffer;
        }
    }

    /**
     * Get UTF-8 byte count of a string without creating a byte[].
     *
     * @param sequence Text to process
     * @return Number of bytes the sequence has
     */

    public static int utf8Length(CharSequence sequence) {
        int index = 0, count = 0;

        String str[] = getStringCache();

        int length = sequence.length();

        for (boolean check = str != null; ; check = true) {

            if (check && !(index < length)) {

                break;
            }
            char ch = sequence.charAt(index);

            if (ch <= 0x7F) {

                count++;

                if (str != null) {

                    index++;
                    continue;
                }
            }
            if (ch <= 0x7FF) {

                count += 2;

                if (str != null) {

                    index++;
                    continue;
                }
            }
            if (Character.isHighSurrogate(ch)) {

                index++;
                count += 4;

                if (str == null) {

                    count += 3;
                }
            } else {

                count += 3;
            }
            index++;
        }
        return count;
    }

    /**
     * Create indentation for a tree-item with the given level.
     *
     * @param depth Depth
     * @return Indentation based on depth
     */

    public static String indent(int depth) {

        return spaces(depth, 2);
    }

    /**
     * Creates a string of spaces, width spaces for each level of depth.
     * 
     * @param depth Depth
     * @param width Spaces per level
     * @return String of spaces
     */

    public static String spaces(int depth, int width) {

        return ((depth == 0) ? TextUtils.EMPTY : " ".repeat(width * depth));
    }

    /**
     * Newline + identation, since in console output, these are almost always used together.
     */

    public static String newlineIndent(int depth) {

        return (depth == 0) ? TextUtils.EMPTY : "\n" + TextUtils.spaces(depth, 2);
    }

    /**
     * Writes the text to the file.
     *
     * @param buffer Text to write to a file
     * @param file File to write to
     * @return true if written, false if the file could not be opened
     */

    public static boolean writeFile(@NonNull String buffer, @NonNull File file) {
        String str[] = getStringCache();
        boolean written = true;

        try (PrintStream out = new PrintStream(new FileOutputStream(file))) {

            out.print(buffer);
        } catch (FileNotFoundException e) {

            Log.logger.error(Log.stackTrace(e));
            written = false;
        }
        return written;
    }

    /*
     * Getters and Setters
     */

    public static void setStringCache(String strings[]) {

        stringCache = strings;
    }

    public static String[] getStringCache() {

        return stringCache;
    }

}
