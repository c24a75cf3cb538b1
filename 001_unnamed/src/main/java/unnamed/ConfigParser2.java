/*
 * Reads a text file line by line and groups its lines into named entries. A line starting with one
 * marker opens an entry named by its following words, a line starting with another closes it, and
 * the lines in between are collected into that entry's list; lines with a third marker are also
 * split into a value recorded per entry name. Marker and message strings are built once by
 * decodeBlock and decode in the static initializer, and any read or parse error is logged with the
 * file path instead of being thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser2 {
    private void loadEntries(String inputFilePath) {
        // When verbosity is zero, name words are not stopped by the terminating word and marker
        // lines are not skipped but fall through to the later checks.
        int verbosity = SceneLoader2.getVerbosity();
        File f1 = new File(inputFilePath);
        try (InputStream fis = new FileInputStream(f1)) {
            InputStreamReader inr = new InputStreamReader(fis);
            BufferedReader reader = new BufferedReader(inr);
            String line;
            int lineNumber = 0;
            String entryKey = ""; // Variable to store the keyword of current entry
            boolean started = false; // Flag indicating that the lines belong to an entry's data block
            List<String> dataBlocks = null; // Data entries
            Map<String, List<String>> dataBuffer = new HashMap<String, List<String>>(); // hashmap holding connections entry -> [data]
            Map<String, String> savedEntryPairs = new HashMap<String, String>();
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().startsWith(strings[4])) {
                    String[] data = line.trim().split(" ");

                    entryKey = data[1];

                    int i = 2;
                    boolean checkBounds = verbosity != 0;

                    // The following words up to the terminating word belong to the key
                    while (true) {
                        // checkBounds alternates so each index is bounds-checked once before it is
                        // compared and appended: for the words marker A B T C with T the
                        // terminator, the name grows from A to "A B" and the loop stops at T.
                        if (checkBounds) {
                            if (i >= data.length) {
                                break;
                            }
                            checkBounds = false;
                            continue;
                        }
                        if (strings[5].equals(data[i].trim().toLowerCase()) && verbosity != 0) {
                            break;
                        }
                        entryKey = entryKey + " " + data[i];
                        i++;
                        checkBounds = true;

                    }

                    started = true;
                    dataBlocks = new ArrayList<String>();

                    // A repeated entry name replaces the earlier list in dataBuffer.
                    dataBuffer.put(entryKey, dataBlocks);

                    if (verbosity != 0) {
                        continue;
                    }

                }
                if (line.trim().startsWith(strings[0])) {
                    started = false;

                    if (verbosity != 0) {
                        continue;

                    }

                }

                if (!started) {

                    continue;

                }

                // Lines are stored trimmed; with verbosity zero the opening line itself also lands
                // here as the block's first element.
                dataBlocks.add(line.trim());

                if (line.trim().startsWith(strings[2])) {
                    String[] data = line.trim().split(strings[1]);
                    data[0].trim();

                    // A line without the separator has no data[1], and the resulting exception
                    // ends the whole read through the catch below.
                    String value = data[1].trim();

                    // Every string starts with the empty string, so the value always loses its
                    // first character, and an empty value throws here.
                    if (value.startsWith("")) {
                        value = value.substring(1);

                    }

                    // A later value in the same entry, or under a repeated name, overwrites the
                    // earlier one.
                    savedEntryPairs.put(entryKey, value);

                }

            }
            reader.close();

        } catch (Exception e) {
            Log.v.error(strings[3] + inputFilePath);
            Log.v.error(Log.describe(e));

        }

    }

    private static final String[] strings;
    static {
        // The first call fills slots from 0 and returns the next free slot, where the second call
        // continues, six slots in all.
        String[] decoded = new String[6];
        int count = decodeBlock("", (char) 3, 21, decoded, 0);
        decodeBlock("", (char) 4, 80, decoded, count);
        strings = decoded;
    }

    // Decodes consecutive parts; every part after the first is preceded by its length
    private static int decodeBlock(String source, char partLength, int key, String[] out, int count) {
        // Example: with partLength 3 the first part is characters 0 to 2 and index becomes 3; if
        // text remains, the character at 3 gives the next length and the following index++ steps
        // past it. Returns the next free slot of out.
        int length = source.length();
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(source.substring(index, index + partLength).toCharArray(), key);
            if ((index += partLength) >= length) {
                return count;
            }
            partLength = source.charAt(index);
        }
    }

    /**
     * XORs each character in place with key ^ n, n cycling through seven constants by position, so
     * applying the same key again restores the input; the array needs at least one character
     * because the body runs before the test.
     */
    private static String decode(char[] temp, int key) {
        int tempIndex = 0;
        do {
            char tempChar = temp[tempIndex];
            int n;
            switch (tempIndex % 7) {
                case 0: {
                    n = 94;
                    break;
                }
                case 1: {
                    n = 58;
                    break;
                }
                case 2: {
                    n = 29;
                    break;
                }
                case 3: {
                    n = 41;
                    break;
                }
                case 4: {
                    n = 106;
                    break;
                }
                case 5: {
                    n = 79;
                    break;
                }
                default: {
                    n = 40;
                    break;
                }
            }

            temp[tempIndex] = ((char)(tempChar ^ (key ^ n)));
            tempIndex++;
        } while (tempIndex < temp.length);

        return new String(temp).intern();
    }

}
