package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class ConfigFileReader {
    private static final String[] texts;

    static {
        String[] decoded = new String[4];
        int count = 0;
        count = decodeSegments(decoded, count, "", '\u0006', 93);
        decodeSegments(decoded, count, "", '\u0007', 15);
        texts = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the given data into the target array
     * and returns the next free index.
     */
    private static int decodeSegments(String[] target, int count, String data, int segmentLength, int key) {
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 15;
            case 1:
                return 74;
            case 2:
                return 105;
            case 3:
                return 93;
            case 4:
                return 79;
            case 5:
                return 97;
            default:
                return 89;
        }
    }

    public static String readFile(Path path) {
        RuntimeFlags.current();
        StringBuilder content = new StringBuilder(texts[0]);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile())))) {
            String line = reader.readLine();
            while (line != null) {
                for (LineFilter lineFilter : LineFilter.values()) {
                    line = lineFilter.apply(line);
                }
                content.append(line);
                line = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.logger.error(texts[3]);
            Log.logger.error(Log.wrap(e));
        } catch (IOException e) {
            Log.logger.error(texts[1]);
            Log.logger.error(Log.wrap(e));
        }
        content.append(texts[2]);
        return content.toString();
    }
}
