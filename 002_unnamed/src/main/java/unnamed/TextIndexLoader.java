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

/**
 * Parses index files made of named blocks of lines.
 */
public class TextIndexLoader {
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '1';
        int mask = 1;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0002';
            mask = 21;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Reads the given file and collects the lines of each named block.
     */
    private void parseFile(String path) {
        int mode = ParserBase.getMode();
        File file = new File(path);
        try (InputStream stream = new FileInputStream(file)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line;
            int lineNum = 0;
            boolean inIndex = false;
            String indexName = "";
            List<String> blockLines = null;
            Map<String, List<String>> indexBlocks = new HashMap<>();
            Map<String, String> indexNames = new HashMap<>();
            while ((line = br.readLine()) != null) {
                ++lineNum;
                if (line.trim().startsWith(strings[5])) {
                    String[] sl = line.trim().split(" ");
                    indexName = sl[1];
                    int ii = 2;
                    if (mode != 0) {
                        // in this mode every remaining word is appended, the first one unchecked
                        indexName = indexName + " " + sl[ii++];
                    }
                    while (ii < sl.length && (mode != 0 || !strings[2].equals(sl[ii].trim().toLowerCase()))) {
                        indexName = indexName + " " + sl[ii++];
                    }
                    inIndex = true;
                    blockLines = new ArrayList<>();
                    indexBlocks.put(indexName, blockLines);
                    if (mode == 0) continue;
                }
                if (line.trim().startsWith(strings[3])) {
                    inIndex = false;
                    if (mode == 0) continue;
                }
                if (!inIndex) continue;
                blockLines.add(line.trim());
                if (!line.trim().startsWith(strings[1])) continue;
                String[] sl = line.trim().split(strings[4]);
                sl[0].trim();
                String indexValue = sl[1].trim();
                indexValue = indexValue.startsWith("") ? indexValue.substring(1) : indexValue;
                indexNames.put(indexName, indexValue);
            }
            br.close();
        } catch (Exception e) {
            Log.logger.error(strings[0] + path);
            Log.logger.error(Log.formatException(e));
        }
    }
}
