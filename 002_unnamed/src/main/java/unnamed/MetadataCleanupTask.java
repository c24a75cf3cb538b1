/*
 * Applies values from a tabular match file to the project's solids and reports the outcome.
 * execute gathers the solids, builds a MatchSpec from the configured path and passes both to
 * resolveMatches. That method sets each row's column values on every non-excluded solid whose name
 * equals the row's first cell. The ParseResult it fills records the matched solids, the names with
 * no solid and the names skipped as excluded. reportResults copies these into the report multimap
 * and shows it to the user, with labels and keys taken from a string table built once in the
 * static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MetadataCleanupTask extends AbstractCheck {
    @Nullable
    private final AppContext6 project;
    /**
     * Holds report lines under fixed keys; nothing in this class clears it, so entries from
     * earlier runs stay in it.
     */
    @NonNull StringMultimap report;

    private static final String mismatchKey;
    private static final String rootKey;
    private static final String matchedCountKey;
    private static final String missingCountKey;
    private static final String missingKey;
    private static final String duplicateEntryKey;
    private static final String duplicateFormat;
    private static final String ignoredCountKey;

    private static final String[] stringTable;

    /**
     * These are the path and log properties exposed by properties(); index 1 is the log property,
     * which the constructor stores as activeSetting.
     */
    private PropertyKey[] settings = new PropertyKey[]{
            ActionSource.create(
                    Position2.PATH,
                    stringTable[11],
                    AbstractCheck::getPath,
                    AbstractCheck::setPath,
                    setting -> ItemState.ENABLED
            ),
            ActionSource.create(
                    Position2.STRING_LOG,
                    stringTable[5],
                    AbstractCheck::getLog,
                    MetadataCleanupTask::setLog,
                    setting -> ItemState.ENABLED
            ),
    };
    private @NonNull
    PropertyKey activeSetting;

    public MetadataCleanupTask(@Nullable AppContext6 project, @Nullable StringMultimap report) {
        super();
        this.project = project;
        this.activeSetting = settings[1];
        // A null report is replaced by a new multimap, so later put calls need no null checks.
        this.report = report == null ? new StringMultimap() : report;
    }

    public MetadataCleanupTask() {
        this(null, null);
    }

    @Override
    public boolean setLog(String value) {
        // The old value is read before super.setLog overwrites it, so listeners of the log
        // property get both the old and the new value.
        String oldValue = log;
        super.setLog(value);
        fireChange(activeSetting, oldValue);
        return true;
    }

    @Override
    protected boolean execute() {
        List<BaseSolid> items = collectItems(project.getCellHolder());
        ParseResult result = resolveMatches(items, MatchSpec.fromPath(getPath()));
        // An invalid result stops here: no solid is marked, the report is shown as it is, and
        // false signals failure.
        if (!result.valid) {
            notifyUser();
            return false;
        }
        // Only solids that received values are in steps, so the modified flag is cleared on those
        // alone.
        for (BaseSolid item : result.steps) {
            item.setChanged(ChangeType.METADATA_SET_MODIFIED, false);
        }
        reportResults(result.getPrimaryLabel(), result);
        return true;
    }

    // the solids of every folder of the project's store
    private List<BaseSolid> collectItems(CellHolder cells) {
        return cells.getSolids();
    }

    public ParseResult resolveMatches(List<BaseSolid> items, MatchSpec spec) {
        ParseResult result = new ParseResult(this, spec);
        // ParseResult judges validity from the spec; an invalid one is returned empty so execute
        // can stop early.
        if (!result.valid) return result;

        List<String[]> spec_matches = spec.getRows();
        // Header index i lines up with cell i of every row. For example, headers name,color and
        // row bolt,red apply color=red to each solid named bolt.
        String[] matches = spec.getColumns().toArray(String[]::new);
        for (String[] match : spec_matches) {
            List<BaseSolid> considered = filterByName(items, result, match[0]);
            for (BaseSolid item : considered) {
                // the first column holds the name, the rest are values for the matching headers
                for (int i = 1; i < match.length; i++) {
                    PropertyKey.apply(item, matches[i], match[i]);
                }
            }
            // A solid matched by several rows is added once per row, and findDuplicates later
            // counts those repeats.
            result.steps.addAll(considered);
        }
        return result;
    }

    private List<BaseSolid> filterByName(List<BaseSolid> items, ParseResult result, String name) {
        List<BaseSolid> steps = items.stream()
                .filter(solid -> solid.getName().equals(name))
                .toList();
        // Only names with no solid at all count as missing; a name whose solids are all excluded
        // produces warnings but no note.
        if (steps.isEmpty()) {
            result.notes.add(name);
        }
        return steps.stream()
                .filter(item -> !collectIfPresent(item, result.warnings))
                .toList();
    }

    private boolean collectIfPresent(BaseSolid solid, List<String> list) {
        if (solid.isExcluded()) {
            list.add(solid.getName());
            return true;
        }
        return false;
    }

    private void reportResults(String label, ParseResult result) {
        // The primary label goes under the root key and every other label under the mismatch key,
        // so the report shows which labels differ from it.
        report.put(rootKey, label);
        result.labels.forEach(entry -> {
            if (!entry.equals(label)) report.put(mismatchKey, entry);
        });
        report.put(matchedCountKey, Integer.toString(result.steps.size()));
        report.put(missingCountKey, Integer.toString(result.notes.size()));
        result.notes.forEach((entry) -> report.put(missingKey, entry));
        for (var entry : findDuplicates(result.steps).entrySet()) {
            report.put(duplicateEntryKey, String.format(duplicateFormat, entry.getKey(), entry.getValue()));
        }
        report.put(ignoredCountKey, Integer.toString(result.warnings.size()));
        notifyUser();
  }

    private Map<String, Integer> findDuplicates(List<BaseSolid> items) {
        Map<String, Integer> occurences = new HashMap<>();
        Set<String> found = new HashSet<>();
        for (BaseSolid item : items) {
            // Set.add returns false on a repeat, and the count starts from 1 to include the first
            // sighting. Names A, A, A give 2 and then 3, ending as A=3, the total number of
            // occurrences. A name seen once never enters the map.
            if (!found.add(item.getName())) {
                occurences.put(item.getName(), occurences.getOrDefault(item.getName(), 1) + 1);
            }
        }
        return occurences;
    }

    private void notifyUser() {
        Messages title = new Messages(stringTable[6]);
        Messages msg = new Messages(stringTable[14]);
        // Shows every entry held in the report, not only those from the latest run.
        AppContext3.getInstance().showMessage(title, msg, report.getEntries());
    }

    @Override
    protected void reportIssues() {
        Path path = getPath();
        List<Messages> issues = new ArrayList<>();
        // A valid task yields one message. Otherwise the specific cause, a missing path or a path
        // the default export format rejects, comes before a general message.
        if (isValid()) {
            issues.add(new Messages(stringTable[13]));
        } else {
            if (!pathExists()) {
                issues.add(new Messages(stringTable[18], path));
            } else if (!ExportFormats.DEFAULT.canExport(path)) {
                issues.add(new Messages(stringTable[17], path));
            }
            issues.add(new Messages(stringTable[15]));
        }
        // Going through setLog rather than assigning the field fires the change event for the log
        // property.
        setLog(issues.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<PropertyKey> properties() {
        return Stream.of(settings);
    }

    @Override
    public String getTitle() {
        return stringTable[8];
    }

    @Override
    protected String getDescription() {
        return stringTable[9];
    }

    @Override
    protected String getCategory() {
        return stringTable[10];
    }

    static {
        String[] stringTable2 = new String[19];
        int count = 0;
        // two segments of length-prefixed chunks, each segment XOR-encoded with its own key
        String data = "";
        int dataLength = data.length();
        int chunkLength = '(';
        int index = -1;
        int segmentKey = 19;
        boolean secondSegment = false;
        while (true) {
            index++;
            // Each chunk is the chunkLength characters that follow the current index; the first
            // chunk starts at 0 because index begins at -1.
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                // Each character is XORed with the segment key combined with a mask that repeats
                // every seven positions.
                chars[pos] = (char) (chars[pos] ^ (segmentKey ^ mask));
            }
            stringTable2[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                // The character right after a chunk holds the next chunk's length, and the
                // increment at the top of the loop skips past it.
                chunkLength = data.charAt(index);
                continue;
            }
            // The table is complete once the second segment runs out.
            if (secondSegment) {
                break;
            }
            // Switches to the second segment with its own data, first length and key; index
            // restarts at -1 so its first chunk also begins at position 0.
            data = "";
            dataLength = data.length();
            chunkLength = '\u001e';
            index = -1;
            segmentKey = 63;
            secondSegment = true;
        }
        stringTable = stringTable2;
        // Report keys are resolved through Messages once, so every report uses the same key
        // strings.
        mismatchKey = new Messages(stringTable2[12]).toString();
        rootKey = new Messages(stringTable2[1]).toString();
        matchedCountKey = new Messages(stringTable2[0]).toString();
        missingCountKey = new Messages(stringTable2[2]).toString();
        missingKey = new Messages(stringTable2[3]).toString();
        duplicateEntryKey = new Messages(stringTable2[7]).toString();
        duplicateFormat = new Messages(stringTable2[16]).toString();
        ignoredCountKey = new Messages(stringTable2[4]).toString();
    }
}
