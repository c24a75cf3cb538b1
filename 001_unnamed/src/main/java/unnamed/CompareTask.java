/*
 * A Runnable that walks the header tree of the frame's archive and records each point id it meets
 * as a key in the shared results map. It then appends a report to the frame's log area: a count
 * line, one line per id, and a closing line, each ending in the suffix. Failures during the walk
 * are logged at debug level and do not stop the report. The three fixed texts of the report come
 * from the strings array filled by the static block.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTextArea;

class CompareTask implements Runnable
{
    final ExportFrame frame;
    /**
     * Map from point id to 1. It is owned by the caller and filled in place, so ids left from
     * earlier use are kept and its size counts distinct ids.
     */
    private final HashMap results;
    private final String suffix;
    
    CompareTask(final ExportFrame frame, final HashMap results, final String suffix) {
        this.frame = frame;
        this.results = results;
        this.suffix = suffix;
    }
    
    @Override
    public void run() {
        // Read once at the start of the run, so the entry loop below uses the flag as it was
        // before the traversal.
        boolean primaryFlag = Flags.isEnabled();
        try {
            Header bt = this.frame.archive.getHeader();
            final HashMap results = this.results;
            // The callback returns true for nodes below level 2 and false otherwise; how traverse
            // acts on that answer is decided by Header.
            bt.traverse(node -> {
                // a set flag takes the first point without checking hasNext
                boolean skipCheck = Flags.loopFlag();
                Header bt2 = (Header)node;
                Iterator points = bt2.iterator();
                while (skipCheck || points.hasNext()) {
                    skipCheck = false;
                    final OctreePoint point = (OctreePoint) points.next();
                    // Only the first sighting of an id is stored, so a point met again in another
                    // node leaves the map unchanged.
                    if (!results.containsKey(point.getId())) {
                        results.put(point.getId(), 1);
                    }
                }
                bt2.refresh();
                if (bt2.getLevel() < 2) {
                    return true;
                }
                return false;
            });
        }
        catch (final Exception e) {
            // Any exception from the walk ends up here, and the report below still lists whatever
            // ids were gathered before it.
            Log.logger.debug(Log.formatException(e));
        }
        JTextArea area = this.frame.logArea;
        // Header line built as strings[0], the id count, strings[2], then the suffix; with three
        // distinct ids it reads strings[0] + "3" + strings[2] + suffix.
        area.append(CompareTask.strings[0] + this.results.size() + CompareTask.strings[2] + this.suffix);
        Iterator entries = this.results.entrySet().iterator();
        // an unset flag takes the first entry without checking hasNext
        boolean skipEntryCheck = !primaryFlag;
        while (skipEntryCheck || entries.hasNext()) {
            skipEntryCheck = false;
            final Map.Entry entry = (Map.Entry) entries.next();
            // Keys are cast to Integer, and ids come out in HashMap iteration order rather than
            // the order they were found.
            this.frame.logArea.append(((Integer) entry.getKey()).toString() + this.suffix);
        }
        this.frame.logArea.append(CompareTask.strings[1] + this.suffix);
    }
    
    /**
     * Three entries filled by the static block below; 0 and 2 frame the count, 1 closes the list.
     */
    private static final String[] strings;

    static {
        // Cuts an embedded string into chunks, the first of 20 characters. Each character is XORed
        // with 12 combined with a mask that repeats every seven positions. The character after a
        // chunk gives the next chunk's length; for example, offset -1 becomes 0, the chunk covers
        // 0 to 19, and offset 20 is then read as the next length, with the next chunk starting at
        // 21.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int limit = data.length();
        int chunkSize = 20;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkSize).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (12 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkSize;
            if (offset >= limit) {
                break;
            }
            chunkSize = data.charAt(offset);
        }
        strings = decoded;
    }
}
