/*
 * Imports delimited rows from the file at the configured path and attaches them to a document
 * tree, reporting the outcome in one summary message. `execute` clears the shared `reporter` and
 * calls `runImport`, then shows everything the reporter collected. `runImport` reads the rows with
 * `MatchSpec` and stops early on an empty file or on headers that fit neither the 8-column nor the
 * 21-column layout. It then parses each row into an `InitialSelection` and hands the parsed items
 * to `commitRows`. `commitRows` puts each item under the group node named by its group-path
 * attribute and fires one structure-change event.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Geometry2;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Import delimited records into a document tree.
 *
 * Rows are read by a {@link MatchSpec}, validated against the
 * expected headers, and turned into {@link InitialSelection} entries,
 * which are then placed under the group node named by each row.
 * All feedback is accumulated in a {@link StringMultimap} and
 * surfaced through a single summary message.
 */

public class RecordImporter extends AbstractCheck {

    /**
     * Target document; when null, rows are parsed with raw coordinates into plain items, and no
     * tree index is available.
     */
    @Nullable
    private AppContext6 document;

    /**
     * Property whose change is fired from `setLog`; the constructor points it at the log entry of
     * `settings`.
     */
    @NonNull
    private PropertyKey activeOption;

    /**
     * Collects labelled outcome entries for one run; `execute` clears it, and `showSummary` joins
     * it into the message text.
     */
    @NonNull
    private StringMultimap reporter;

    /**
     * Holds a text block for each row whose column count fits neither layout, built by
     * `appendReport`; `runImport` reports it only when it is not blank.
     */
    private StringBuilder reportBuffer;

    /** Column labels for the short 8-column layout. */
    public static String[] shortHeaders;

    /** Column labels for the full 21-column layout. */
    public static String[] fullHeaders;

    /** Number format for the US locale. */
    static public final NumberFormat numberFormat;

    /**
     * The two editable properties, path and log, returned by `properties()`.
     */
    private PropertyKey[] settings;

    /**
     * Message keys resolved through `Messages.get`, all assigned from the table built in the
     * static block.
     */
    static private String summaryLabel;

    static private String pathLabel;

    static private String headerLabel;

    static private String statusKey;

    static private String statusValue;

    static private String mismatchLabel;

    static private String errorLabel;

    static private String emptyLabel;

    static private String countLabel;

    static private String detailsLabel;

    static {
        // Exactly 49 slots are filled by the loop below; every other static string is taken from
        // this array by index.
        String[] decoded = new String[49];
        int count = 0;
        // Two packed tables: each entry is preceded by its length (the
        // first entry's length is given separately) and every character
        // is masked with the table key and a position-dependent value.
        String[] packed = {
                "",
                ""
        };
        int[] firstLengths = {'\n', '\u0012'};
        int[] keys = {87, 42};
        int[] mask = {103, 81, 124, 78, 78, 111, 31};
        // Each table keeps its own running position and length, but all tables write into the
        // shared `decoded` array through `count`.
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int entryLength = firstLengths[part];
            int pos = -1;
            while (true) {
                // `pos` starts at -1 so this increment reads the first entry from index 0. On
                // later passes it skips the length character that the previous pass read at `pos`.
                pos++;
                // An entry spans `entryLength` characters from `pos`. For example, a length of 3
                // at position 0 covers 0..2, and `pos` then becomes 3.
                char[] chars = source.substring(pos, pos + entryLength).toCharArray();
                int j = 0;
                do {
                    // `j % 7` cycles through the seven mask values, so the position-dependent part
                    // repeats every seven characters, combined with the table's own key.
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                } while (++j < chars.length);
                // Interning lets the header and label strings be compared by reference elsewhere
                // if needed.
                decoded[count++] = new String(chars).intern();
                pos += entryLength;
                if (pos >= source.length()) {
                    break;
                }
                // The character right after an entry holds the next entry's length. In the example
                // above, the character at 3 gives the length, and the next pass starts reading at
                // 4.
                entryLength = source.charAt(pos);
            }
        }
        // The table is kept in `strings` so that instance code can look up titles, messages and
        // attribute keys by index.
        strings = decoded;
        // Holds 8 entries, matching `case 8` in `parseRowInto`; that length is the size test used
        // in `checkHeaders`.
        shortHeaders = new String[]{
                decoded[0],
                decoded[20],
                "",
                "",
                "",
                decoded[25],
                decoded[30],
                decoded[32],
        };
        // Holds 21 entries, matching `case 21` in `parseRowInto`.
        fullHeaders = new String[]{
                decoded[21],
                decoded[40],
                decoded[29],
                decoded[7],
                decoded[2],
                decoded[1],
                decoded[39],
                decoded[24],
                decoded[45],
                decoded[14],
                decoded[16],
                decoded[19],
                decoded[34],
                decoded[18],
                decoded[27],
                decoded[22],
                decoded[3],
                decoded[43],
                decoded[8],
                decoded[13],
                decoded[6],
        };
        // Fixed to the US locale, so the number format does not depend on the machine's default
        // locale.
        numberFormat = NumberFormat.getInstance(Locale.US);
        summaryLabel = decoded[17];
        pathLabel = decoded[42];
        headerLabel = decoded[41];
        statusKey = decoded[48];
        statusValue = decoded[11];
        mismatchLabel = decoded[5];
        errorLabel = decoded[4];
        emptyLabel = decoded[37];
        countLabel = decoded[31];
        detailsLabel = decoded[36];
    }

    /**
     * Either argument may be null; a null `outcomes` gets a fresh multimap, so `reporter` is never
     * null afterwards.
     */
    public RecordImporter(
            @Nullable AppContext6 document,
            @Nullable StringMultimap outcomes
    ) {
        // Both properties report `ItemState.ENABLED` for any task. The log property routes writes
        // through the overridden `setLog`, so every change fires an event.
        this.settings = new PropertyKey[] {
                ActionSource.create(
                        Position2.PATH,
                        strings[33],
                        AbstractCheck::getPath,
                        AbstractCheck::setPath,
                        task ->
                                ItemState.
                                        ENABLED
                ),
                ActionSource.create(
                        Position2.STRING_LOG,
                        strings[38],
                        AbstractCheck::getLog,
                        RecordImporter::setLog,
                        f -> ItemState.ENABLED
                )
        };

        this.document = document;
        this.reportBuffer = new StringBuilder();
        // Index 1 is the log property, which `setLog` fires when the log text changes.
        this.activeOption = this.settings[1];
        if (outcomes != null) {
            this.reporter = outcomes;
        } else {
            this.reporter = new StringMultimap();
        }
    }

    /**
     * Without a document, `commitRows` has no tree to attach to, and parsed items keep raw
     * coordinates.
     */
    public RecordImporter() {
        this(null, null);
    }

    /**
     * Parse each row into the supplied items list; rows that cannot be
     * turned into an item are skipped.
     */

    private void importRows(
            AppContext6 document,
            String[][] rows,
            List<InitialSelection> items
    ) throws ParseException {
        // Rows are added in file order. A `ParseException` stops the loop, but items already added
        // to `items` stay there for the caller.
        for (String[] row : rows) {
            InitialSelection item = this.parseRowInto(
                    document,
                    row
            );

            if (item != null) {
                items.add(item);
            }
        }
    }

    private void commitRows(
            AppContext6 document,
            List<InitialSelection> items
    ) {
        // When the workspace has no document, `index` is null; items are then still processed, but
        // they get a null parent and no event is fired.
        Document3 d = document.getWorkspace()
                .getDocument();
        DirNode index = d != null
                ? d.getRootNode()
                : null;

        for (var item : items) {
            // The group path is read from the item attribute under `strings[10]`. A null or empty
            // value gives an empty path, which resolves to the index itself.
            String groupPath = (String) item.getAttribute(strings[10]);
            String[] group = CollectionUtils.isNullOrEmpty(groupPath)
                    ? new String[] {}
                    : groupPath.split("");
            DirNode groupNode = index != null
                    ? index.resolve(
                    group,
                    true,
                    true,
                    true,
                    true
            )
                    : null;

            // The group-path attribute is dropped before re-parenting, so the path is not kept on
            // the attached item.
            item.removeAttribute(strings[10], false);
            // The parent is the group node's document when a group node was resolved, otherwise
            // the root's document.
            item.setParent(resolveTarget(index, groupNode), null);
        }

        // Fired once after all items are moved, rather than once per item.
        if (index != null) {
            index.getEventBus().fire(
                    ChangeType.STRUCTURE_MODIFIED,
                    index,
                    false,
                    null
            );
        }
    }

    @Nullable

    private Document3 resolveTarget(
            @Nullable DirNode index,
            @Nullable DirNode group
    ) {
        if (index == null) {
            return null;
        }

        // Falls back to the root document when the group could not be resolved.
        return group != null
                ? group.getDocument()
                : index.getDocument();
    }

    /**
     * Parse a single row of the short or the full column layout into an
     * item. Rows of any other length are added to the report and yield
     * null.
     */

    private InitialSelection parseRowInto(
            AppContext6 document,
            String[] row
    ) throws ParseException {
        String code;
        String group;
        StringBuilder noteBuf = new StringBuilder();
        String link;
        String symbol;
        double x, y, z;

        // The layout is chosen only by the cell count: 8 cells use the short mapping, 21 cells use
        // the full mapping, and any other count is reported and skipped.
        switch (row.length) {
            case 8:
                // In the short layout, the code is the last token of the split first cell. Group,
                // x/y/z, symbol, link and note follow in columns 1 to 7.
                String[] tokens = row[0].trim()
                        .split("");
                code = tokens[tokens.length - 1];
                group = row[1].trim();
                x = this.parseNumber(row[2].trim());
                y = this.parseNumber(row[3].trim());
                z = this.parseNumber(row[4].trim());
                symbol = row[5].trim();
                link = row[6].trim();
                noteBuf.append(row[7].trim());
                break;

            // The full layout takes the code from column 0, the group from 2, x/y/z from 3 to 5,
            // the note from 16, the link from 17 and the symbol from 19; the other columns are
            // ignored.
            case 21:
                code = row[0].trim();
                group = row[2].trim();
                noteBuf.append(row[16].trim());
                link = row[17].trim();
                x = this.parseNumber(row[3].trim());
                y = this.parseNumber(row[4].trim());
                z = this.parseNumber(row[5].trim());
                symbol = row[19].trim();
                break;

            default:
                appendReport(row);
                return null;
        }

        Geometry2 point;
        InitialSelection item;

        // With a document, coordinates pass through the document's bounds `toPoint` conversion
        // before becoming geometry; without one they are used as given.
        if (document != null) {
            point = new Geometry2(document.getServices().getBounds().toPoint(
                    x,
                    y,
                    z,
                    true
            ));

            item = new InitialSelection(
                    AppContext3.getInstance(),
                    document
            );
        } else {
            point = new Geometry2(x, y, z);

            item = new InitialSelection();
        }

        // Created and modified share one `Date` instance, so a freshly imported item has equal
        // timestamps.
        Date now = new Date();
        item.setCreated( now);
        item.setModified( now);
        item.setName(code, false);
        item.setPosition(
                point,
                null,
                false
        );

        item.setNote(noteBuf.toString(),
                false, false
        );

        item.setLink(
                new BrowserLauncher(
                        link,
                        URI.class
                ),
                false
        );

        item.setSymbol(
                symbol,
                false,
                true
        );

        // The row's group is stored as an attribute under `strings[23]`.
        item.setAttribute(
                strings[23],
                group,
                false
        );

        return item;
    }

    /**
     * Parses with no document, so the result uses raw x/y/z and the no-argument
     * `InitialSelection`; nothing is reported to a document.
     */
    public InitialSelection parseRow(
            String[] row
    ) throws ParseException {
        return this.parseRowInto(
                null,
                row
        );
    }

    private void appendReport(
            String[] record
    ) {
        // Cells are joined with an empty separator, so the details line is the cells run together.
        String joined = String.join("", record);
        StringBuilder sb = new StringBuilder("\n");
        sb.append(Messages.get(headerLabel))
                .append(record[0].trim())
                .append("\n");
        sb.append(Messages.get(detailsLabel))
                .append("\n")
                .append(joined)
                .append("\n");
        this.reportBuffer.append(sb);
    }

    /**
     * Passes 0.0 to `NumberParser.parse` as the default value.
     */
    private double parseNumber(@Nullable String s) {
        return NumberParser.parse(s, 0.0)
                .doubleValue();
    }

    /**
     * The old value is captured before `super.setLog` replaces it, so the change event carries
     * both the old value and the property. This always returns true.
     */
    @Override
    public boolean setLog(String name) {
        String old = this.log;
        super.setLog(name);
        this.fireChange(this.activeOption, old);
        return true;
    }

    /**
     * Read the file, import its rows and record the outcome. Returns
     * false if the file has no rows or its headers do not match.
     */

    private boolean runImport() {
        // Reads the configured path; the path entry is recorded before any check, so it appears in
        // the summary even for an empty or rejected file.
        Path path = this.getPath();
        MatchSpec spec =
                MatchSpec.read(
                        path
                );

        reporter.addEntry(
                Messages.get(pathLabel),
                path.toString()
        );

        List<InitialSelection> items = new ArrayList<>();
        String[][] bodyRows = null;
        List<String> csvHeaders = null;

        // An empty file adds an error entry inside `isEmptyFile` and ends the run with false.
        if (this.isEmptyFile(spec)) {
            return false;
        }

        bodyRows = spec.getRows().toArray(String[][]::new);
        csvHeaders = spec.getHeaders();

        // Passes the static layouts, so the size test and the comparison use the same arrays here.
        if (!this.checkHeaders(
                csvHeaders,
                RecordImporter.shortHeaders,
                RecordImporter.fullHeaders,
                this.reporter
        )) {
            return false;
        }

        // A parse failure is recorded as an error entry, but the run goes on with the rows parsed
        // before it.
        try {
            this.importRows(
                    document,
                    bodyRows,
                    items
            );
        } catch (ParseException e) {
            reporter.addEntry(
                    Messages.get(errorLabel),
                    e.toString()
            );
            e.printStackTrace();
        }

        // Nothing is committed, and no event fires, when no row produced an item.
        if (!items.isEmpty()) {
            this.commitRows(
                    document,
                    items
            );
        }

        // The count is the number of items committed; skipped rows of the wrong width are not
        // counted.
        this.reporter.addEntry(
                Messages.get(countLabel),
                Integer.toString(items.size())
        );

        // The summary and status entries are added only when some row had an unsupported column
        // count.
        if (!CollectionUtils.isBlank(this.reportBuffer)) {
            reporter.addEntry(
                    Messages.get(summaryLabel),
                    reportBuffer.toString()
            );

            reporter.addEntry(
                    Messages.get(statusKey),
                    Messages.get(statusValue)
            );
        }

        // True means the file was read and the headers matched, even if some rows were skipped or
        // parsing stopped early.
        return true;
    }

    /**
     * Verify the CSV's header row against either the short or the full
     * column layout. On mismatch, the supplied outcomes are populated
     * and the method returns false.
     */

    public boolean checkHeaders(
            List<String> headers,
            String[] shortCols,
            String[] fullHeaders,
            StringMultimap outcomes
    ) {
        // The sizes are tested against the static arrays, while the values are compared against
        // the arguments; the parameter `fullHeaders` shadows the static field of the same name.
        if (headers.size() ==
                RecordImporter.shortHeaders.length) {
            return this.checkRowValues(
                    headers,
                    shortCols,
                    outcomes
            );
        }

        // For the full layout, the headers are rebuilt position by position before they are
        // compared.
        if (headers.size() ==
                RecordImporter.fullHeaders.length) {

            // Slot i keeps the header found at position i only if the expected name i occurs
            // anywhere in `headers`; otherwise it stays null. For example, if the expected name 3
            // sits at position 5, slot 3 still takes `headers.get(3)`, so a moved column still
            // fails at index 3.
            String[] pruned = new String[
                    fullHeaders.length
                    ];
            for (int i = 0;
                 i < fullHeaders.length;
                 i++) {
                if (headers.contains(fullHeaders[i])) {
                    pruned[i] = headers.get(i);
                }
            }

            return this.checkRowValues(
                    Arrays.asList(pruned),
                    fullHeaders,
                    outcomes
            );
        }

        // Any other header count is rejected with only the status entry and no per-column detail.
        outcomes.addEntry(
                Messages.get(statusKey),
                Messages.get(statusValue)
        );
        return false;
    }

    private boolean checkRowValues(
            List<String> observed,
            String[] expected,
            StringMultimap outcomes
    ) {
        // The loop does not stop at the first mismatch, so every expected label that fails is
        // reported.
        boolean ok = true;

        // The loop runs over `expected.length`, so `observed` must have at least that many
        // entries.
        for (int i = 0;
             i < expected.length;
             i++) {
            if (!CollectionUtils.textEquals(
                    observed.get(i),
                    expected[i],
                    true
            )) {
                outcomes.addEntry(
                        Messages.get(mismatchLabel),
                        expected[i]
                );
                ok = false;
            }
        }

        // The status entry is added once, however many columns mismatched.
        if (!ok) {
            outcomes.addEntry(
                    Messages.get(statusKey),
                    Messages.get(statusValue)
            );
        }

        return ok;
    }

    private boolean isEmptyFile(
            MatchSpec spec
    ) {

        // Records an empty-file error when the spec has no body rows, so a header-only file counts
        // as empty.
        boolean ret = CollectionUtils.isEmpty(
                spec.getRows()
        );

        if (ret){
            this.reporter.addEntry(
                    Messages.get(errorLabel),
                    Messages.get(emptyLabel)
            );
        }
        return ret;

    }

    @Override
    protected boolean execute() {
        // Clearing first keeps entries from an earlier run out of this run's summary.
        this.reporter.clear();
        boolean ok = this.runImport();
        // The summary is shown whether the import succeeded or not.
        this.showSummary();
        return ok;
    }

    private void showSummary() {
        Messages head = new Messages(
                RecordImporter.strings[28]
        );
        Messages subhead = new Messages(
                RecordImporter.strings[26]
        );
        AppContext3.getInstance()
                .showMessage(
                        head,
                        subhead,
                        this.reporter
                                .joinAll()
                );
    }

    @Override
    protected void reportIssues() {
        Path path = this.getPath();
        List<Messages> list = new ArrayList<>();

        // A valid check yields one message. Otherwise a path-specific message is added when the
        // path is missing or its format is not accepted, followed by a closing message that is
        // always added.
        if (this.isValid()) {
            list.add(new Messages(
                    RecordImporter.strings[9]
            ));
        } else {
            if (!this.pathExists()) {
                list.add(
                        new Messages(
                                RecordImporter.strings[35],
                                path
                        )
                );
            } else if (!ReportExporter.FORMAT.accepts(path)) {
                list.add(
                        new Messages(
                                RecordImporter.strings[15],
                                path
                        )
                );
            }

            list.add(
                    new Messages(
                            RecordImporter.strings[12]
                    )
            );
        }

        // The messages are joined with newlines and go through `setLog`, which also fires the log
        // property change.
        this.setLog(
                list.stream()
                        .map(
                                Messages::toString
                        )
                        .collect(
                                Collectors.joining(
                                        "\n"
                                )
                        )
        );
    }

    @Override
    public Stream<PropertyKey> properties() {
        // The stream is backed by the `settings` array built in the constructor.
        return Stream.of(
                this.settings
        );
    }

    @Override
    public String getTitle() {
        // The title, description and category are entries of the static string table.
        return RecordImporter.strings[46];
    }

    @Override
    protected String getDescription() {
        return RecordImporter.strings[44];
    }

    @Override
    protected String getCategory() {
        return RecordImporter.strings[47];
    }

    /**
     * Filled once by the static block above, before any instance is created.
     */
    private static final String[] strings;
}
