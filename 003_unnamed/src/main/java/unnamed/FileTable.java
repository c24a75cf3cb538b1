/*
 * Keeps a list of documents in a list shared with a Swing table model, shows it in a sortable,
 * filterable table, and moves each document through sync states such as NEW, OUTDATED, UP_TO_DATE,
 * DELETED and ERROR. Documents come in from a saved list (readList, then reload) or from scanning
 * the subscription directory (scanSubscriptions, then addOrUpdate, which calls addItem or
 * markVersion). processStatus turns a state into unlinking, validation or removal and returns a
 * future, and validateAll combines those futures for the visible rows. exportList and writeReport
 * write the entries and exclusion names as sections of a text file, and readList reads sections
 * back. Each structural change to the shared list fires a matching model event, and the static
 * options object carries the exclusion names between readList, applyFilter and writeReport.
 */
package unnamed;

import annotations.Counted;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class FileTable {
    static ResourceLocator settings;

    @NotNull
    public AppContext2 getSettings() {
        return settingsRef;
    }

    /**
     * Copy-on-write list handed to the model in the constructor, so the table reads the same list;
     * loops over it iterate a snapshot and may add or remove items without a
     * ConcurrentModificationException.
     */
    List<Document2> items;
    private final DocumentTableModel model;
    public JXTable table;
    public SyncState status;
    public TableRowSorter<DocumentTableModel> sorter;

    public static final String label;
    /**
     * Per-document weak references, so a registered notification item can still be
     * garbage-collected; cleared references are skipped when notifying.
     */
    private final Map<Document2, List<WeakReference<NotificationItem>>> listeners;
    DocumentWorkflow checker;
    @NotNull
    private final EventBus owner;
    @NotNull
    private final AppContext2 settingsRef;
    /**
     * Built once in the constructor and ANDed into every filter applyFilter installs.
     */
    final RowFilter<DocumentTableModel, Object> baseFilter;
    /**
     * Shared exclusion state: readList replaces its excludedNames, applyFilter turns them into row
     * filters and writeReport writes them out.
     */
    public static final PathSelection options;
    private static Checks[] lockPool;
    /**
     * Filled once by the static block; indexes into it supply log messages, section markers,
     * separators and attribute keys.
     */
    private static final String[] strings;

    static {
        // Room for 48 entries; count advances by one per decoded segment.
        String[] decoded = new String[48];
        setLockPool(new Checks[4]);
        int count = 0;
        // The strings are stored in two encoded blocks of length-prefixed segments.
        String block = "";
        int blockLength = block.length();
        // Length of the first segment only; each later length is read from the char that directly
        // follows the previous segment.
        int segmentLength = 13;
        // Starts at -1 because the loop increments before reading: the first segment spans 0..12,
        // position then lands on 13 (the next length char), and the next increment skips that char
        // so the segment starts at 14.
        int position = -1;
        // Combined with a per-position mask, so the same char decodes differently depending on
        // where it sits in its segment.
        int key = 12;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 chars by index within the segment; for example index 8
                // gives 8 % 7 = 1, mask 2, so with key 12 that char is XORed with 12 ^ 2 = 14.
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // More data in the current block, so the char at position is the next segment's
            // length.
            if (position < blockLength) {
                segmentLength = block.charAt(position);
                continue;
            }
            // Stops only after the second block is used up, so exactly two blocks are read.
            if (lastBlock) {
                break;
            }
            // Moves on to the second block, which has its own first segment length (2) and key
            // (57).
            block = "";
            blockLength = block.length();
            segmentLength = 2;
            position = -1;
            key = 57;
            lastBlock = true;
        }
        strings = decoded;
        label = strings[9];
        settings = new ResourceLocator();
        options = new PathSelection();
    }

    /**
     * Builds the model over the shared list, wires the sorter into the table and sets renderers on
     * four columns looked up by FileTableColumn index. A null bus or settings throws
     * NullPointerException after the table is built but before the mouse listener and renderers
     * are attached.
     */
    public FileTable(@NotNull EventBus EventBus, @NotNull AppContext2 settings) {
        this.items = new CopyOnWriteArrayList<>();
        this.model = new DocumentTableModel(items);
        this.table = new JXTable(model);
        this.sorter = new TableRowSorter<>(model);
        this.listeners = new HashMap<>();
        // Receives this table so the filter can consult its state.
        this.baseFilter = new BaseRowFilter(this);
        owner = Objects.requireNonNull(EventBus);
        settingsRef = Objects.requireNonNull(settings);
        table.addMouseListener(new TableCellDebugListener(this));
        table.setRowSorter(this.sorter);
        TableColumnModel columns = table.getColumnModel();
        columns.getColumn(FileTableColumn.selectionColumn.getIndex()).setCellRenderer(new SelectionCellRenderer());
        columns.getColumn(FileTableColumn.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
        columns.getColumn(FileTableColumn.fileNameColumn.getIndex()).setCellRenderer(new FileNameCellRenderer());
        columns.getColumn(FileTableColumn.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
    }

    /**
     * Deletes only the file on disk; the document stays in the list. A missing file makes
     * Files.delete throw an IOException subclass, which is logged with the path like any other
     * failure when a logger is set.
     */
    public void deleteFile(Document2 document) {
        try {
            Path startPath = Paths.get(document.getPathString());
            Files.delete(startPath);
        } catch (IOException e) {
            if (Log.logger != null) {
                Log.logger.error(strings[23] + document.getPathString() + "\n" + e.toString());
            }
        }

    }

    /**
     * Does nothing unless the document has a sub-space binding whose item has both a node factory
     * and a syncer. It builds a new item from the document's path, deselects the document, deletes
     * its file, and syncs the new item's binding into the current project's binding only when the
     * new item's root is not empty. The new item is created before the file is deleted.
     */
    public void downloadItem(Document2 document) {
        DocumentBinding bNormalSpace = Session2.get().getContext().getProject().getBinding();
        DocumentBinding bSubSpace = document.getBinding(true);
        if (bSubSpace != null) {
            Item4 entry1 = bSubSpace.getItem();
            if (entry1 != null) {
                if (entry1.getNodeFactory() != null && entry1.getSyncer() != null) {
                    entry1.setUpdating(true);
                    Status2 state = document.getState();
                    NodeFactory fac = entry1.getNodeFactory();
                    // A document with no state becomes a Subscriptions node; any state, PENDING
                    // included, becomes a ValidationProcess node.
                    ItemKind2 kind = state == null ? ItemKind2.Subscriptions : ItemKind2.ValidationProcess;
                    Item4 movedDownEntry = Item4.create(fac.build(kind), document.getPath());
                    document.setSelected(false);

                    try {
                        Files.delete(document.getPath());
                    } catch (IOException e) {
                        if (Log.logger != null) {
                            Log.logger.error(strings[39] + document.getPathString() + "\n" + e.toString());
                        }
                    }

                    movedDownEntry.setUpdating(true);
                    if (!movedDownEntry.getRoot().isEmpty()) {
                        entry1.getSyncer().sync(movedDownEntry.getBinding(), bNormalSpace, true);
                    }
                }
            }
        }
    }

    /**
     * Takes the workflow from the global bus rather than the owner field. It re-adds each item
     * through addItem, so entries with the same path collapse into one and invisible items are
     * dropped. Clearing fires no model event; each add fires its own.
     */
    public void reload(@NotNull List<Document2> existingItems) {
        this.checker = EventBus.get().getWorkflow();
        items.clear();
        for (Document2 item : existingItems) {
            addItem(item);
        }
    }

    /**
     * Refreshes first through updateAll(false): no validation, a subscription scan and a recount
     * with no selection change. It then counts non-stale items with no state and collects PENDING
     * ones the checker accepts while in validation mode, and posts at most two actions through the
     * backend.
     */
    public void showPendingNotice() {
        updateAll(false);
        int needUpdateCount = 0;
        List<Document2> itemsToProcess = new ArrayList<>();

        for (Document2 item : items) {
            if (!item.isStale(false)) {
                DocumentWorkflow checker = this.checker;
                if (item.getState() == null) {
                    needUpdateCount++;
                } else if (item.getState() == Status2.PENDING && checker != null && checker.isAcceptable(item) && checker.isValidationMode()) {
                    itemsToProcess.add(item);
                }
            }
        }

        if (needUpdateCount > 0) {
            Backend backend = owner.getBackend();
            // The count is formatted into the first message; clicking the action reloads
            // everything through the owner bus.
            backend.wrap(backend.createAction(Messages.format(strings[18], new Object[]{needUpdateCount}), Messages.format(strings[5]), Messages.format(strings[1]), (e) -> {
                owner.reloadAll();
            }));
        }

        if (!itemsToProcess.isEmpty()) {
            Backend backend = owner.getBackend();
            // Reads this.checker when clicked, not when built, and re-checks PENDING because the
            // state may have changed since the action was posted.
            ActionListener listener = (e) -> {
                for (Document2 item : itemsToProcess) {
                    if (item.getState() == Status2.PENDING) {
                        this.checker.requestValidation(item);
                    }
                }
            };
            backend.wrap(backend.createAction(Messages.format(strings[25], new Object[]{itemsToProcess.size()}), Messages.format(strings[22]), Messages.format(strings[19]), listener));
        }
    }

    /**
     * For each document whose normal-space item has no display name, stores the document's path
     * string as an item attribute. It then optionally starts validation, rescans subscriptions and
     * recounts statuses. validateAll is started but not awaited, so the scan and count run while
     * validations may still be pending.
     */
    public void updateAll(boolean withValidation) {
        for (Document2 item : items) {
            DocumentBinding bNormalSpace = item.getBinding(false);
            if (bNormalSpace != null && bNormalSpace.getItem() != null && ListenerFactory.readDisplayName(bNormalSpace.getItem().getAttributes()) == null) {
                Item4 toUpdate = bNormalSpace.getItem();
                if (toUpdate != null) {
                    toUpdate.getAttributes().put(strings[33], (Object) item.getPath().toString());
                }
            }
        }

        if (withValidation) {
            this.validateAll();
        }

        this.scanSubscriptions();
        this.countByStatus(false);
    }

    /**
     * Iterates backward so that a DELETED document removed by processStatus does not shift the
     * indexes still to be visited. Rows the sorter filters out (view index -1) are skipped. The
     * returned future yields true only if every started check yielded true. For example, results
     * true, false, true give false, and with no visible rows it completes with true at once.
     * clearModel runs right after the checks are started, before any of them completes.
     */
    public CompletableFuture<Boolean> validateAll() {
        List<CompletableFuture<Void>> futureList = new LinkedList<>();
        AtomicBoolean allChecksSuccessful = new AtomicBoolean(true);

        for (int i = this.getCount() - 1; i >= 0; --i) {
            Document2 doc = this.getItem(i);
            int rowIndex = sorter.convertRowIndexToView(i);
            if (rowIndex > -1) {
                Log.logger.debug(strings[2]);
                CompletableFuture<Void> promise = this.processStatus(doc, doc.getStatus()).thenAccept((ok) -> {
                    if (!ok) {
                        allChecksSuccessful.set(false);
                    }

                });
                futureList.add(promise);
            }
        }

        this.clearModel();
        return CompletableFuture.allOf(futureList.toArray(new CompletableFuture[0])).thenApply((ignored) -> {
            return allChecksSuccessful.get();
        });
    }

    /**
     * Drops DELETED documents first, walking backward so removals leave lower indexes intact. It
     * then writes the report to a fixed file name inside the settings directory for the current
     * config, using the shared options.
     */
    public void exportList() {
        for (int i = this.getCount() - 1; i >= 0; --i) {
            Document2 doc = this.getItem(i);
            if (doc.getStatus() == SyncState.DELETED) {
                this.removeItemAt(i);
            }
        }

        Config2 configSelector = Services.getInstance().getConfig();
        Path dir = this.getSettings().getDirectory(configSelector);
        Path file = dir.resolve(strings[26]);
        this.writeReport(file, options);
        String[] lines = new String[]{""};
        this.writeLines(file, lines);
    }

    // Intentionally does nothing.
    private void writeLines(@NotNull Path path, @NotNull String[] lines) {
    }

    /**
     * Writes a header section, then an entry section and then an exclusion section, each framed by
     * marker lines from the string table. Header values are joined to their keys by the separator,
     * and the timestamp is written in milliseconds since the epoch. FileWriter truncates any
     * existing file. On an IOException the error is logged, and the file may be left partly
     * written.
     */
    private void writeReport(@NotNull Path file, @NotNull PathSelection selection) {
        boolean readOnly = selection.readOnly;
        boolean hidden = selection.hidden;
        Path selectedPath = selection.path;
        try (PrintWriter pw = new PrintWriter(new FileWriter(file.toFile()))) {
            String separator = strings[47];
            pw.println(strings[41]);
            String instance = this.getSettings().getAppVersion();
            pw.println(strings[12] + separator + instance);
            long timestamp = Calendar.getInstance().getTimeInMillis();
            pw.println(strings[21] + separator + timestamp);
            // String.valueOf writes the text "null" when no path is selected.
            String itemTag = String.valueOf(selectedPath);
            pw.println(strings[3] + separator + itemTag);
            pw.println(strings[4] + separator + hidden);
            pw.println(strings[20] + separator + readOnly);
            pw.println(strings[42]);
            pw.println(strings[38]);

            int count = this.getCount();
            for (int i = 0; i < count; ++i) {
                Document2 doc = this.getItem(i);
                // Only live Subscriptions documents are written; autoload and other kinds stay out
                // of the file.
                if (doc.getStatus() != SyncState.DELETED && doc.getMetadata().getKind() == ItemKind2.Subscriptions) {
                    pw.println(doc.formatLine(separator));
                }
            }

            pw.println(strings[16]);
            pw.println(strings[0]);
            Iterator<?> excludedNames = selection.excludedNames.iterator();
            while (excludedNames.hasNext()) {
                String excludedName = (String) excludedNames.next();
                pw.println(excludedName);
            }

            pw.println(strings[43]);
        } catch (IOException e) {
            Log.logger.error(strings[6] + Log.describe(e));
        }

    }

    /**
     * Hides a column by pinning its preferred, minimum and maximum widths to zero. The column
     * stays in the column model, and an index outside it throws.
     */
    public void hideColumn(int index) {
        if (this.model != null) {
            this.table.getColumnModel().getColumn(index).setPreferredWidth(0);
            this.table.getColumnModel().getColumn(index).setMinWidth(0);
            this.table.getColumnModel().getColumn(index).setMaxWidth(0);
        }
    }

    public void clearModel() {
        if (this.model != null) {
            this.model.clear();
        }
    }

    /**
     * Replaces by path. A document already listed under the same path is removed, and the new one
     * is marked OUTDATED and appended at the end rather than put at the old index. For example,
     * with [a, b, c] and a new b', the list becomes [a, c, b'] and rowsUpdated(1, 1) is fired. If
     * the new item is not visible, the old entry is still removed and no event is fired.
     */
    public void addItem(Document2 item) {
        Log.logger.info(strings[40], item.getLabel(), item.getDate(false), item.getPath());
        int addIndex = this.items.size();
        boolean exists = false;
        int updateIndex = addIndex;
        Document2 existing = this.findByPath(item.getPath());
        if (existing != null) {
            item.setStatus(SyncState.OUTDATED);
            updateIndex = this.items.indexOf(existing);
            this.items.remove(existing);
            exists = true;
        }

        if (item.isVisible()) {
            this.items.add(item);
            if (exists) {
                this.model.fireTableRowsUpdated(updateIndex, updateIndex);
            } else {
                this.model.fireTableRowsInserted(addIndex, addIndex);
            }
        }

    }

    @Nullable
    public Document2 findByPath(@Nullable Path path) {
        if (path == null) {
            return null;
        }
        for (Document2 item : this.items) {
            if (item.getPath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Resolves the string against the working directory before looking it up, so relative strings
     * match only absolute stored paths.
     */
    @Deprecated
    public Document2 findByPath(String path) {
        return this.findByPath(Paths.get(path).toAbsolutePath());
    }

    public Document2 getItem(int index) {
        return this.items.get(index);
    }

    public int getCount() {
        return this.items.size();
    }

    public void clearItems() {
        int removed = this.items.size();
        this.items.clear();
        this.model.fireTableRowsDeleted(0, removed);
    }

    /**
     * ANDs an optional keyword filter on the origin column, an optional category filter on the
     * name column and the base filter. With both strings empty, only the base filter applies; a
     * null keyword or category throws. When isInitial is set, the result is ANDed again with an OR
     * over one filter per exclusion name.
     */
    public void applyFilter(String keyword, String category, boolean useRegex, boolean isInitial) {
        List<RowFilter<DocumentTableModel, Object>> filters = new ArrayList<>(3);
        RowFilter<DocumentTableModel, Object> filter = null;
        RowFilter<DocumentTableModel, Object> fileNameFilter2 = null;
        if (!keyword.isEmpty()) {
            String regex = keyword;
            if (useRegex) {
                // In regex mode the keyword is wrapped twice into a larger expression; in plain
                // mode it is used as the pattern unchanged.
                regex = strings[46] + keyword + strings[11] + keyword + strings[32];
            }

            // Compiling here throws PatternSyntaxException on a bad expression before the sorter
            // is touched; only the pattern text is passed on to regexFilter.
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            filter = RowFilter.regexFilter(pattern.toString(), FileTableColumn.originColumn.getIndex());
        }

        if (!category.isEmpty()) {
            String regex2 = category;
            if (!useRegex) {
                // The category is wrapped when not in regex mode, which is the opposite of the
                // keyword case; in regex mode it is used unchanged.
                regex2 = strings[37] + category + strings[34];
            }

            fileNameFilter2 = RowFilter.regexFilter(regex2, FileTableColumn.nameColumn.getIndex());
        }

        if (filter != null) {
            filters.add(filter);
        }

        if (fileNameFilter2 != null) {
            filters.add(fileNameFilter2);
        }

        filters.add(this.baseFilter);
        RowFilter<DocumentTableModel, Object> filterBase = RowFilter.andFilter(filters);
        this.sorter.setRowFilter(filterBase);
        if (isInitial) {
            List<String> filterList = options.excludedNames;
            List<RowFilter<DocumentTableModel, Object>> excludedFilters = new ArrayList<>(filterList.size());
            if (!filterList.isEmpty()) {
                for (String key : filterList) {
                    RowFilter<DocumentTableModel, Object> excludedFilter;
                    // One reserved name selects the custom NameMatchFilter; every other name is a
                    // regex on the case column.
                    if (strings[44].equals(key)) {
                        excludedFilter = new NameMatchFilter(this);
                    } else {
                        excludedFilter = RowFilter.regexFilter(key, FileTableColumn.caseColumn.getIndex());
                    }

                    if (excludedFilter != null) {
                        excludedFilters.add(excludedFilter);
                    }
                }
            }

            RowFilter<DocumentTableModel, Object> combinedFilter = RowFilter.orFilter(excludedFilters);
            List<RowFilter<DocumentTableModel, Object>> finalList = new ArrayList<>(filterList.size());
            if (filterBase != null) {
                finalList.add(filterBase);
            }

            if (combinedFilter != null) {
                finalList.add(combinedFilter);
            }

            RowFilter<DocumentTableModel, Object> finalFilter = RowFilter.andFilter(finalList);
            this.sorter.setRowFilter(finalFilter);
        }

    }

    /**
     * Marks each document hidden when the current sorter filters out its model row, so it must run
     * after the filter changes and while the sorter's rows match the list.
     */
    public void refreshStates() {
        for (int row = 0; row < this.items.size(); ++row) {
            Document2 item = this.items.get(row);
            int index = this.sorter.convertRowIndexToView(row);
            item.setHidden(index == -1);
        }

    }

    /**
     * A negative row throws from the list; a row at or past the end is ignored.
     */
    public void removeItemAt(int row) {
        if (row < this.items.size()) {
            this.items.remove(row);
            this.model.fireTableRowsDeleted(row, row);
        }

    }

    /**
     * Uses equals, so the first entry equal to the document is removed.
     */
    public void removeItem(Document2 document) {
        if (this.items.contains(document)) {
            this.removeItemAt(this.items.indexOf(document));
        }

    }

    // the listed document of the binding's item no longer picked in the list (GUESS)
    public void unbind(DocumentBinding binding) {
        Document2 document = findByEntry(binding.getItem());
        if (document != null) {
            document.setSelected(false);
        }
    }

    // the listed document of the binding's item unlocked, as a validation run locks what it works on (GUESS)
    public void release(DocumentBinding binding) {
        Document2 document = findByEntry(binding.getItem());
        if (document != null) {
            document.setLocked(false);
        }
    }

    @Counted
    public int[] countByStatus(boolean updateSelection) {
        int[] statusCounts = new int[SyncState.values().length];

        for (Document2 item : this.items) {
            if (item.isPinned()) {
                continue;
            }

            SyncState newStatus = item.getStatus();
            statusCounts[newStatus.getIndex()]++;
            if (updateSelection) {
                switch (newStatus) {
                    case NEW:
                    case OUTDATED:
                        item.setSelected(true);
                        break;
                    case UNDEFINED:
                    case UP_TO_DATE:
                    case DELETED:
                    case ERROR:
                        item.setSelected(false);
                        break;
                    default:
                        break;
                }
            }
        }

        return statusCounts;
    }

    @NotNull
    public static List<Document2> readList(@NotNull File inputFile, @Nullable Config2 config) {
        List<Document2> items = new ArrayList<>();
        if (!inputFile.exists()) {
            return items;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
            // Starts empty so the first pass matches no section and simply reads the first line.
            String line = "";

            while (line != null) {
                // The section is identified by the text before the first separator; the hash
                // switch only narrows the candidates, and equals confirms the match.
                String header = line.split(strings[8])[0];
                switch (header.hashCode()) {
                    case -2052662521:
                        if (header.equals(strings[14])) {
                            // excluded names follow until the closing line
                            List<String> keywords = new ArrayList<>();
                            while ((line = reader.readLine()) != null && !line.equals(strings[17])) {
                                keywords.add(line);
                            }
                            options.excludedNames = keywords;
                            // The closing line is re-examined as a header, falls through to the
                            // default case, and the loop then reads past it.
                            continue;
                        }
                        break;
                    case 808641238:
                        if (header.equals(strings[31])) {
                            // one entry per line until the closing line
                            while ((line = reader.readLine()) != null && !line.equals(strings[15])) {
                                Document2 item = Document2.parse(line, config);
                                // Lines that Document2.parse rejects with null are skipped.
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                            line = reader.readLine();
                            continue;
                        }
                        break;
                    case 2127025805:
                        if (header.equals(strings[27])) {
                            // skip the section up to and including its closing line
                            String previousHeader = header;
                            // The check uses the header of the line read on the previous pass, so
                            // the loop exits one line after the closing marker, and continue then
                            // treats that line as the next header.
                            while ((line = reader.readLine()) != null && !previousHeader.equals(strings[28])) {
                                previousHeader = line.split(strings[8])[0];
                            }
                            continue;
                        }
                        break;
                    default:
                        break;
                }

                line = reader.readLine();
            }
        } catch (Exception e) {
            Log.logger.error(strings[35] + Log.describe(e));
        }

        return items;
    }

    /**
     * Returns null for a document that never had a listener.
     */
    public List<WeakReference<NotificationItem>> getListeners(Document2 document) {
        return this.listeners.get(document);
    }

    public void addListener(Document2 document, NotificationItem evt) {
        List<WeakReference<NotificationItem>> dialogs = this.listeners.get(document);
        if (dialogs == null) {
            dialogs = new ArrayList<>();
            this.listeners.put(document, dialogs);
        }

        dialogs.add(new WeakReference<>(evt));
    }

    /**
     * Shows each still-reachable notification item through the global bus's backend.
     */
    public void notifyListeners(Document2 document) {
        if (this.getListeners(document) != null) {
            for (WeakReference<NotificationItem> item : this.getListeners(document)) {
                NotificationItem ref = item.get();
                if (ref != null) {
                    EventBus.get().getBackend().setVisible(ref, true);
                }
            }

        }
    }

    public void dumpItems() {
        System.out.println(strings[36]);

        for (Document2 item : this.items) {
            String path = String.valueOf(item.getPath());
            // Each line gives the path, the state, the status and the size, joined by separators
            // from the string table.
            Log.logger.debug(path + strings[13] + String.valueOf(item.getState()) + strings[45] + String.valueOf(item.getStatus()) + strings[45] + item.getSize());
        }

    }

    @Nullable
    Document2 addOrUpdate(@NotNull Path path, @Nullable ItemKind2 kind) {
        Document2 existing = this.findByPath(path);
        if (!path.toFile().exists()) {
            if (existing != null) {
                existing.updateStatus(SyncState.DELETED);
            }

            return existing;
        } else {
            if (kind == null) {
                kind = this.detectKind(path);
            }

            Document2 item = Document2.create(path, kind);
            if (existing == null) {
                item.setStatus(SyncState.NEW);
                item.setConfig(Services.getInstance().getConfig());
                this.addItem(item);
                return item;
            } else {
                if (existing.isStale(false)) {
                    this.markVersion(item, existing);
                    return existing;
                }

                existing.copyFrom(item);
                existing.setStatus(SyncState.NEW);
                return existing;
            }
        }
    }

    @NotNull
    private ItemKind2 detectKind(@Nullable Path path) {
        if (path == null) {
            return ItemKind2.NULL;
        } else if (this.isSubscriptionPath(path)) {
            return ItemKind2.Subscriptions;
        } else {
            return this.isAutoloadPath(path) ? ItemKind2.AutoloadFiles : ItemKind2.NULL;
        }
    }

    private boolean isSubscriptionPath(Path path) {
        // Path.startsWith compares whole name elements, so a sibling directory whose name only
        // begins with the subscription directory's name does not match.
        if (path.startsWith(AppContext2.get().getSubscriptionDir())) {
            Log.logger.info(strings[10], path);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for the first autoload root of any config that contains the path, and false
     * when the services instance is absent.
     */
    private boolean isAutoloadPath(Path path) {
        Services rm = Services.getInstance();
        if (rm == null) {
            return false;
        }

        Iterator<?> configs = rm.getConfigs().iterator();
        while (configs.hasNext()) {
            Config2 config = (Config2) configs.next();
            Iterator<?> roots = config.getRoots().getPaths().iterator();

            while (roots.hasNext()) {
                Path autoloadDir = (Path) roots.next();
                if (path.startsWith(autoloadDir)) {
                    Log.logger.info(strings[29], path);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares file dates and states. The same date with the same non-null state gives UP_TO_DATE.
     * A newer date, or a non-null state that differs, copies the fresh data and gives OUTDATED.
     * For example, 10:05 against 10:00 gives OUTDATED. Anything else, such as an older date or two
     * null states, gives UP_TO_DATE. A null date on either side throws.
     */
    public void markVersion(Document2 item, Document2 existing) {
        Date itemDate = item.getDate(false);
        Date existingDate = existing.getDate(false);
        boolean sameState = existing.getState() == item.getState();
        int comparison = itemDate.compareTo(existingDate);
        if (comparison == 0 && item.getState() != null && sameState) {
            existing.setStatus(SyncState.UP_TO_DATE);
        } else if (comparison > 0 || item.getState() != null && !sameState) {
            existing.copyFrom(item);
            existing.setStatus(SyncState.OUTDATED);
        } else {
            existing.setStatus(SyncState.UP_TO_DATE);
        }

    }

    /**
     * Collects matching files under the subscription directory and adds or updates each as
     * Subscriptions. A missing directory does nothing, so files removed along with it are not
     * marked DELETED. A failed walk is logged, and matches found before the failure are still
     * processed.
     */
    void scanSubscriptions() {
        RoutingType subscriptionType = AppContext2.SUBSCRIPTION_TYPE;
        Path subscriptionDir = AppContext2.get().getSubscriptionDir();
        if (subscriptionDir != null && subscriptionDir.toFile().exists()) {
            String suffix = subscriptionType.getSuffix();
            String pattern = strings[24] + suffix;
            LoggingPathMatchVisitor matchVisitor = new LoggingPathMatchVisitor(pattern);

            try {
                Files.walkFileTree(subscriptionDir, matchVisitor);
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }

            Iterator<?> matches = matchVisitor.matches.iterator();

            while (matches.hasNext()) {
                String match = (String) matches.next();
                this.addOrUpdate(Paths.get(match), ItemKind2.Subscriptions);
            }

        }
    }

    @Nullable
    public Document2 findByEntry(@Nullable Item4 entry) {
        if (entry == null) {
            return null;
        }
        for (Document2 item : this.items) {
            if (item.getEntry(true) == entry) {
                return item;
            }
        }
        return null;
    }

    @NotNull
    public List<Document2> selectItems(@Nullable Config2 config, boolean forDirs, boolean filesOnly) {
        List<Document2> filteredItems = new ArrayList<>();

        for (Document2 item : this.items) {
            if (item.isBlocked() || item.getConfig() != config || filesOnly && !item.isRemovable() || forDirs && item.isStale(true)) {
                continue;
            }

            filteredItems.add(item);
        }

        return filteredItems;
    }

    /**
     * Returns false when canApply rejects the action or the action is not handled. SUBSCRIBE and
     * UPDATE select the document and start processing as NEW whatever its stored status; a dirty
     * document keeps its status. The future returned by processStatus is not awaited. IGNORE
     * retains and deselects the document and deletes its item group.
     */
    public boolean applyAction(Document2 document, ShareReaction action) {
        if (!canApply(document, action)) {
            return false;
        } else {
            boolean modified = false;
            switch (action) {
                case SUBSCRIBE:
                case UPDATE:
                    document.setSelected(true);
                    document.setRetained(false);
                    if (!document.isDirty()) {
                        document.setStatus(SyncState.NEW);
                    }

                    this.processStatus(document, SyncState.NEW);
                    modified = true;
                    break;
                case IGNORE:
                    document.setRetained(true);
                    document.setSelected(false);
                    ListenerFactory.deleteItemGroup(document.getBinding(false), document.getPath(), true);
                    modified = true;
                    break;
                default:
                    break;
            }

            return modified;
        }
    }

    /**
     * A document without metadata accepts no action, and an autoload document can be ignored only
     * once it is DELETED.
     */
    public static boolean canApply(Document2 document, ShareReaction action) {
        ItemWrapper wrapper = document.getMetadata();
        if (wrapper == null) {
            return false;
        } else {
            if (wrapper.getKind() == ItemKind2.AutoloadFiles && action == ShareReaction.IGNORE && document.getStatus() != SyncState.DELETED) {
                return false;
            }

            return true;
        }
    }

    /**
     * NEW and OUTDATED unlink and validate, DELETED unlinks and removes, and any other state only
     * logs. A blocked document is always unlinked. Removal completes with true. Validation first
     * resets the document and then runs asynchronously only when its date is set and is not the
     * epoch. For example, OUTDATED with an epoch date unlinks, resets, warns and completes with
     * false.
     */
    public CompletableFuture<Boolean> processStatus(Document2 document, SyncState status) {
        boolean unlink = false;
        boolean validate = false;
        boolean remove = false;
        switch (status) {
            case NEW:
            case OUTDATED:
                unlink = true;
                validate = true;
                break;
            case DELETED:
                unlink = true;
                remove = true;
                break;
            default:
                Log.logger.debug(strings[30] + String.valueOf(status));
                break;
        }

        if (document.isBlocked()) {
            unlink = true;
        }

        if (unlink) {
            ListenerFactory.deleteItemGroup(document.getBinding(false), document.getPath(), true);
        }

        if (remove) {
            this.removeItem(document);
            return CompletableFuture.completedFuture(true);
        } else if (validate) {
            document.reset();
            Date date = document.getDate(false);
            if (date != null && !CollectionUtil.isSameInstant(date, new Date(0L))) {
                return ListenerFactory.runValidationAsync(ListenerFactory.findSettingsFor(document.getBinding(false)), document.getBinding(false), App.getInstance());
            } else {
                Log.logger.warn(strings[7], document.getPath());
                return CompletableFuture.completedFuture(false);
            }
        } else {
            return CompletableFuture.completedFuture(false);
        }
    }

    public void markOutdated(@Nullable Item4 entry, @NotNull ResultCode code) {
        // entry cannot be null past the lookup, because a null entry yields no document. The
        // status is set, the result code is applied conditionally, and the SHARE property is
        // cleared.
        Document2 doc = this.findByEntry(entry);
        if (doc != null) {
            doc.markStatus(SyncState.OUTDATED);
            if (entry.getRef() != "") {
                entry.setResultCode(code, true);
            }

            entry.setProperty((PropertyKey) PropagateKind.SHARE, (Object) null);
        }
    }

    /**
     * Iterates a snapshot, so the consumer may add or remove documents without affecting this
     * pass.
     */
    public void forEachItem(@NotNull Consumer<Document2> consumer) {
        for (Document2 item : this.items) {
            consumer.accept(item);
        }

    }

    /**
     * The static block installs a four-slot array here before decoding; the setter replaces it for
     * every instance.
     */
    public static void setLockPool(Checks[] locks) {
        lockPool = locks;
    }

    public static Checks[] getLockPool() {
        return lockPool;
    }
}
