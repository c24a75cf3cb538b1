/*
 * Checks an ExportUtil and records the outcome. The constructor runs validateSource, which reports
 * one info line and any errors through the owner's reporter. It then copies the set's names and
 * marks the report valid only when no error was found and there are at least two names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ValidationReport2 {
    
    public final boolean valid;
    /**
     * Must be assigned before validateSource runs, because that method reports through
     * context.reporter.
     */
    final Owner context;
    /**
     * These lists start empty; the shown code fills only names.
     */
    public final List<CacheEntry> items;
    public final List<String> warnings;
    public final List<String> names;
    public final List<String> hints;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001d';
        int offset = -1;
        int seed = 66;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001c';
            offset = -1;
            seed = 24;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * validateSource runs before the names are copied, so the validity check below uses both its
     * result and the copied list.
     */
    public ValidationReport2(Owner anchor, ExportUtil set) {
        context = anchor;
        items = new ArrayList<CacheEntry>();
        warnings = new ArrayList<String>();
        names = new ArrayList<String>();
        hints = new ArrayList<String>();
        boolean hasErrors = validateSource(set);
        names.addAll(set.getNames());
        // For example, two non-null names with a matching expected count give valid = true, while
        // a single name gives false even without errors.
        valid = !hasErrors && (names.size() >= 2);
    }

    /**
     * Throws IndexOutOfBoundsException when the set supplied no names.
     */
    public String getName() {
        return names.get(0);
    }

    /**
     * Reports the source first, then runs two independent checks, so a single call can report both
     * errors.
     */
    private boolean validateSource(ExportUtil set) {
        boolean hasErrors = false;

        StringBuilder sb = new StringBuilder(new Messages(strings[2]).toString());
        sb.append(strings[3]).append(set.getSource().toString());
        context.reporter.report(Level2.INFO.getCode(), sb.toString());

        List<String> names = set.getNames();
        // Flags an empty list or any null entry; for example, ["a", null] trips this check.
        if (names.isEmpty() || names.contains(null)) {
            Messages m = new Messages(strings[1]);
            context.reporter.report(Level2.ERROR.getCode(), m.toString());
            hasErrors = true;
        }
        // Flags a count that differs from the expected count; for example, ["a", null] with an
        // expected count of 2 passes here.
        if (names.size() != set.getExpectedCount()) {
            Messages m = new Messages(strings[0]);
            context.reporter.report(Level2.ERROR.getCode(), m.toString());
            hasErrors = true;
        }

        return hasErrors;
    }
}
