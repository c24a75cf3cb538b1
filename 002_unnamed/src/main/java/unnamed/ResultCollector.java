/*
 * Walks the tree rooted at the owner's archive, records each vertex id it meets once in a
 * caller-supplied map, then writes a report to the owner's log area: a header with the map size,
 * each id, and a closing line, each piece followed by the label. The map is the caller's own
 * object, so ids already in it before run count toward the size and appear in the list. Failures
 * during the walk are logged at debug level and the report is still written.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ResultCollector implements Runnable {

    final MainWindow12 owner;
    /**
     * Raw map from vertex id to 1; only its keys matter.
     */
    private final HashMap seen;
    private final String label;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        // Three slots, matching STRINGS[0] to STRINGS[2] used in run.
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk after the first is preceded by one character holding its length, which
            // the offset++ at the top of the loop steps over.
            strings[count++] = decode(data.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 71;
                    break;
            }
            // At position 0 the mask is 77 and 86 ^ 77 is 27, so that character is XORed with 27.
            chars[pos] = (char) (chars[pos] ^ (86 ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    ResultCollector(MainWindow12 owner, HashMap h, String label1) {
        this.owner = owner;
        seen = h;
        label = label1;
    }

    @Override
    public void run() {
        // Read once before the walk and used only by the report loop below.
        boolean skipFirstCheck = CacheNode.isFlagSet();

        try {
            final Anchor root = owner.archive.getRoot();
            final HashMap h = seen;

            root.visit(node -> {
                boolean checkFirst = CacheNode.isOptionSet();
                Anchor vc = node;
                Iterator it = vc.iterator();
                // When the option is off, the first next() on each node runs without a hasNext()
                // check.
                boolean skipCheck = !checkFirst;
                while (skipCheck || it.hasNext()) {
                    skipCheck = false;
                    Vertex v = (Vertex) it.next();
                    // containsKey keeps the first entry per id: ids 4, 7, 4 leave two entries and
                    // a reported size of 2.
                    if (!h.containsKey(v.getId())) {
                        h.put(v.getId(), 1);

                    }
                }
                vc.finish();
                // The value handed back to visit is true only for nodes whose level is below 2.
                return vc.getLevel() < 2;
            });

        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }

        owner.logArea.append(
                STRINGS[0] + seen.size()
                        + STRINGS[2] + label);
        Iterator it = seen.entrySet().iterator();
        boolean skipCheck = skipFirstCheck;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Map.Entry e = (Map.Entry) it.next();
            // Keys are cast to Integer, so the map must hold only Integer keys.
            owner.logArea.append(((Integer) e.getKey()).toString() + label);

        }
        owner.logArea.append(STRINGS[1] + label);

    }
}
