/*
 * Keeps subscription entries (Options) in a Swing table, works out each entry's status from the
 * files on disk, and writes the entries back to a report file. Entries arrive through setEntries
 * or addOrUpdate, or through reload, which walks the subscriptions directory via loadSubscriptions
 * and addEntry. Each change to the list fires a table-model event, so the JXTable and its
 * TableRowSorter stay in step with the list. addEntry and updateStatusByDate decide a status, and
 * processStatus acts on it by removing the entry or starting validation. The static limit, read
 * through getLimit and getThreshold, switches many branches, and the static exportOptions is
 * filled by loadEntries and read by applyFilter and writeReport.
 */
package unnamed;

import annotations.Hidden;
import annotations.NotNull;
import annotations.Nullable;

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
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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

public class SubscriptionPanel {
    static ResourceLocator2 locator;
    /**
     * The table model's row index is the index into this list. Copy-on-write iteration works on a
     * snapshot, so loops such as processPending and reload do not fail when addOrUpdate or
     * removeRow change the list while they run.
     */
    List<Options> entries = new CopyOnWriteArrayList<>();

    // the 002 table's rows: the entries as the download records of their files (of the kind of the same name)
    private final EntryTableModel tableModel = new EntryTableModel(new AbstractList<DownloadEntry>() {
        @Override
        public DownloadEntry get(int index) {
            // The entry's content enum is mapped to ChangeOrigin by constant name, so valueOf
            // throws IllegalArgumentException for a content value that has no ChangeOrigin of the
            // same name.
            Options entry = entries.get(index);
            ChangeOrigin kind = ChangeOrigin.valueOf(entry.getContent().name());
            DownloadEntry row = DownloadEntry.find(entry.getPath(), kind);
            // An existing download record for the path and kind is reused; one is created only
            // when find returns null.
            return row != null ? row : DownloadEntry.create(entry.getPath(), kind);
        }

        @Override
        public int size() {
            return entries.size();
        }
    });
    public JXTable table = new JXTable(tableModel);
    public Status currentStatus;
    /**
     * Installed on the table in the constructor; validateAll and updateHiddenState read its
     * model-to-view mapping, and applyFilter replaces its row filter.
     */
    public TableRowSorter<EntryTableModel> sorter = new TableRowSorter<>(tableModel);
    public static final String TEXT;

    /**
     * Weak references let a DisplayItem be collected while it is still registered. addListener is
     * the only place that adds to this map, and nothing in this class removes keys.
     */
    private final Map<Options, List<WeakReference<DisplayItem>>> listenersByEntry = new HashMap<>();

    /**
     * Null until setEntries runs; processPending treats a null checker as "not allowed" and skips
     * pending entries.
     */
    ShareActionHandler checker;
    @NotNull
    private final AppContext4 app;
    @NotNull
    private final AppSettings paths;

    /**
     * applyFilter ANDs this filter into every filter it installs, whatever path or name is given.
     */
    final RowFilter<EntryTableModel, Object> userFilter = new UserRowFilter(this);
    /**
     * Shared by all panels: loadEntries replaces its patterns, applyFilter turns them into row
     * filters, and writeReport writes them out.
     */
    public static final ScanOptions exportOptions;

    @NotNull
    public AppSettings getSettings() {
        return paths;
    }

    public SubscriptionPanel(@NotNull AppContext4 appContext, @NotNull AppSettings settings) {
        // Both arguments are checked at once, so a null context or settings fails here with
        // NullPointerException rather than later in a handler.
        app = Objects.requireNonNull(appContext);
        paths = Objects.requireNonNull(settings);

        final var mouseClickHandler = new RowClickLogger(this);
        table.addMouseListener(mouseClickHandler);
        table.setRowSorter(sorter);

        // Apply renderers for each column
        TableColumnModel columnModel = table.getColumnModel();

        // Renderers are looked up by ColumnId index in the view's column model, so these indexes
        // must match the model's column order.
        columnModel.getColumn(ColumnId.selectionColumn.getIndex()).setCellRenderer(new SelectionCellRenderer());

        columnModel.getColumn(ColumnId.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
        columnModel.getColumn(ColumnId.fileNameColumn.getIndex()).setCellRenderer(new FileNameCellRenderer());
        columnModel.getColumn(ColumnId.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
    }

    public void deleteFile(Options entry) {
        try {
            // A failed delete is logged only when Log.logger is set and is not rethrown, so
            // callers cannot tell whether the file is gone.
            Files.delete(Path.of(entry.getPathString()));
        } catch (IOException ex) {
            if (Log.logger != null)
                Log.logger.error(strings[46] + entry.getPathString() + "\n" + ex.toString());
        }
    }


    public void restoreEntry(final Options opts) {
        // the current project's root group builder (as ContextMenuBuilder reads it); the restored content goes there
        final Project2 project = AppContext3.getProject();
        final ClashFileSet fileSet = project != null ? project.getModel() : null;
        // Builder stays null when no project or model is open; it is still passed to apply below.
        Builder builder = fileSet != null ? fileSet.getRoot() : null;

        final var validation = opts.getBuilder(true);
        // The method returns without changes when the builder, its anchor, or the anchor's source
        // or target is missing.
        if (validation == null) return;
        final var handle = validation.getAnchor();
        if (handle == null) return;
        if (handle.getSource() == null || handle.getTarget() == null) return;

        handle.setModified(true);

        // Entries that carry process info resolve under ValidationProcess, and all others resolve
        // under Subscriptions.
        final var kind = opts.getProcessInfo() != null ? ContentEncoding.ValidationProcess : ContentEncoding.Subscriptions;
        final var sourceHandle = handle.getSource().resolve(kind);
        final var subHandle = AnchorLink.create(sourceHandle, opts.getPath());
        opts.setSelected(false);

        try {
            // The file is removed before subHandle is marked modified; a failed delete is logged
            // and the restore continues.
            Files.delete(opts.getPath());
        } catch (IOException ex) {
            if (Log.logger != null)
                Log.logger.error(strings[40] + opts.getPathString() + "\n" + ex.toString());
        }

        subHandle.setModified(true);
        // Content is applied to the target, under the root builder, only when the sub-handle's
        // state is absent.
        if (!subHandle.getState().isPresent())
            handle.getTarget().apply(subHandle.getContent(), builder, true);
    }


    public void setEntries(@NotNull List<Options> files) {
        // Caches the validator that processPending reads, so setEntries must run before
        // processPending can report pending entries.
        checker = AppContext4.getInstance().getValidationWatcher().getValidator();

        // The list is cleared without a deletion event; addOrUpdate then fires an insert or update
        // event for each file it adds.
        entries.clear();
        for (var file : files) {
            addOrUpdate(file);
        }
    }


    public void processPending() {
        // Rescans first, so the counts below reflect the directory contents and the statuses from
        // countByStatus.
        reload(false);
        int threshold = getThreshold();

        int count = 0;
        List<Options> pendingItems = new ArrayList<>();

        for (var entry : entries) {
            // With limit 26 (threshold 0), processed entries are skipped. An unprocessed entry
            // with no process info adds 1 to count, and an allowed PENDING entry goes only to
            // pendingItems. With limit 0 (threshold 7), processed entries are kept, and a pending
            // entry is both listed and counted.
            if (entry.isProcessed(false) && threshold == 0)
                continue;

            // A local copy keeps the validator read consistent for the checks of this iteration.
            final ShareActionHandler checker1 = checker;
            final ProcessInfo origin = entry.getProcessInfo();

            if (origin != null) {
                if (origin != ProcessInfo.PENDING || checker1 == null || !checker1.isAllowed(entry) || !checker1.isValidationMode())
                    continue;

                pendingItems.add(entry);
                if (threshold == 0)
                    continue;
            }

            count++;
        }

        FileValidationWatcher watcher = AppContext4.getInstance().getValidationWatcher();

        if (count > 0) {
            Toolkit2 tk1 = app.getToolkit();
            tk1.showNotice(tk1.createButton(Messages.get(strings[31], count),
                    Messages.get(strings[1]),
                    Messages.get(strings[15]), e -> app.showDetails()));
        }

        if (!pendingItems.isEmpty()) {
            Toolkit2 tk1 = app.getToolkit();
            tk1.showNotice(tk1.createButton(Messages.get(strings[30], pendingItems.size()),
                    Messages.get(strings[41]),
                    Messages.get(strings[47]), e -> {

                        // The status is checked again when the button is clicked, because entries
                        // can leave PENDING between the notice and the click.
                        for (var item : pendingItems) {
                            if (item.getProcessInfo() == ProcessInfo.PENDING)
                                watcher.processEntry(item, false);
                        }

                    }));
        }
    }

    public void reload(boolean synchronize) {
        for (var entry : entries) {
            final var handle = entry.getBuilder(false);

            // Each entry's anchor gets the entry's path under property strings[16] only when
            // ValidationActions reports no such property yet, so existing values are kept.
            if (handle != null && ValidationActions.getStringProperty(handle) == null) {
                final var link = handle.getAnchor();
                if (link != null)
                    link.getProperties().put(strings[16], (Object) entry.getPath().toString());
            }
        }

        // validateAll's future is not awaited here, so scanning and counting run while validation
        // may still be in progress.
        if (synchronize) validateAll();

        loadSubscriptions();
        countByStatus(false);
    }

    public CompletableFuture<Boolean> validateAll() {
        List<CompletableFuture<Void>> futures = new LinkedList<>();

        final AtomicBoolean result = new AtomicBoolean(true);

        // Iterates from the end because processStatus removes DELETED entries, and removing from
        // the back leaves the lower indexes still to be visited unchanged.
        for (int i = size() - 1; i >= 0; i--) {
            Options entry = getEntry(i);

            final int viewRow = sorter.convertRowIndexToView(i);
            // Only rows that the current filter shows are validated; a row filtered out has view
            // index -1.
            if (viewRow > -1) {
                Log.logger.debug(strings[12]);

                CompletableFuture<Void> done = processStatus(entry, entry.getState(false)).thenAccept(e -> {
                    if (!e) result.set(false);
                });

                futures.add(done);
            }
        }

        // Runs right away, before the futures complete, so the table shows the state as of the
        // start of validation.
        refresh();

        // Completes when every started validation has finished. With no visible rows, allOf
        // completes at once and the result stays true. For example, if three rows are validated
        // and one returns false, the result is false.
        CompletableFuture<Boolean> allCompleted = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply((ignored) -> result.get());

        return allCompleted;
    }

    public void purgeDeleted() {
        // Walks backwards so that removing row i does not shift the rows still to be checked.
        for (int i = size() - 1; i >= 0; i--) {
            if (getEntry(i).getState(false) == Status.DELETED)
                removeRow(i);
        }

        AppState entityList = AppState.getInstance();

        final Workspace curr = entityList.getCurrentWorkspace();
        final AppSettings settings = getSettings();
        // The report goes to strings[45] inside the current workspace's settings directory, the
        // same location that save writes to.
        final Path outputPath = settings.getDirectory(curr, false).resolve(strings[45]);

        writeReport(outputPath, exportOptions);
        writeStrings(outputPath, new String[] {""});
    }

    private void writeStrings(@NotNull Path path, @NotNull String[] strings) {
    }

    private void writeReport(@NotNull Path path, @NotNull ScanOptions options) {
        boolean followSymlinks = options.followLinks;
        boolean hiddenScan = options.includeHidden;
        final Path targetPath = options.path;

        // FileWriter replaces any existing file. An IOException is logged with its stack trace and
        // is not thrown.
        try (PrintWriter out = new PrintWriter(new FileWriter(path.toFile()))) {
            // The report uses the separator strings[7], the same string loadEntries splits each
            // line on to find its key.
            final String separator = strings[7];

            out.println(strings[43]);
            final String entry = getSettings().getDescription();
            out.println(strings[39] + separator + entry);

            // The timestamp is written as epoch milliseconds.
            out.println(strings[27] + separator + Calendar.getInstance().getTimeInMillis());
            out.println(strings[24] + separator + targetPath);
            out.println(strings[0] + separator + hiddenScan);
            out.println(strings[36] + separator + followSymlinks);

            out.println(strings[37]);
            out.println(strings[21]);

            int n = size();
            for (int i = 0; i < n; i++) {
                Options entry2 = getEntry(i);
                // Deleted entries are left out, and of the rest only entries whose source kind is
                // Subscriptions are written, one line each in the form that toLine produces.
                if (entry2.getState(false) == Status.DELETED)
                    continue;

                if (entry2.getSource().getKind() == ContentEncoding.Subscriptions)
                    out.println(entry2.toLine(separator));
            }

            out.println(strings[18]);
            out.println(strings[5]);

            // Each export pattern is written on a line of its own between the two marker lines.
            for (var exportPattern : options.patterns) {
                out.println(exportPattern);
            }

            out.println(strings[14]);
        } catch (IOException e) {
            final String message = Log.stackTrace(e);
            Log.logger.error(strings[11] + message);
        }
    }

    public void hideColumn(int column) {
        if (tableModel == null)
            return;

        TableColumnModel columnModel = table.getColumnModel();
        // The minimum and maximum widths are set to 0 as well as the preferred width, so the user
        // cannot drag the column open. The column stays in the model and keeps its index.
        columnModel.getColumn(column).setPreferredWidth(0);
        columnModel.getColumn(column).setMinWidth(0);
        columnModel.getColumn(column).setMaxWidth(0);
    }

    public void refresh() {
        if (tableModel == null)
            return;

        tableModel.refresh();
    }

    public void addOrUpdate(Options newEntry) {
        // A nonzero limit suppresses the extra update event for a newly appended row.
        boolean limit = getLimit() != 0;

        Log.logger.info(strings[38], newEntry.getName(), newEntry.getDate(false), newEntry.getPath());

        // Example: with 3 entries and a path not yet listed, start and end are both 3, so an
        // insert event fires for row 3. With limit 0, an update event for row 3 follows it.
        int start = entries.size(), end = start;
        boolean request = false, tail = false;

        Options existing = findByPath(newEntry.getPath());
        if (existing != null) {
            // The replacement is marked OUTDATED before its validity check. If it is invalid, the
            // old entry has already been removed and no event is fired.
            newEntry.setStatus(Status.OUTDATED);
            // Example: with entries A, B, C and a new entry for B's path, end is 1. B is removed,
            // the new entry is appended at index 2, no insert event fires, and rowsUpdated(1, 1)
            // fires.
            end = entries.indexOf(existing);
            entries.remove(existing);
            request = true;
        }

        if (newEntry.isValid()) {
            entries.add(newEntry);
            if (!request) {
                tableModel.fireTableRowsInserted(start, start);
                if (limit) tail = true;
            }

            if (!tail) {
                tableModel.fireTableRowsUpdated(end, end);
            }
        }
    }

    @Nullable
    public Options findByPath(@Nullable Path path) {
        if (path == null) return null;

        for (var entry : entries) {
            // Paths are compared with Path.equals, so a relative path and an absolute path to the
            // same file do not match.
            if (entry.getPath().equals(path))
                return entry;
        }
        
        return null;
    }
    
    @Deprecated
    public Options findByPathString(String path) {
        // Converts to an absolute path, so this finds only entries stored under absolute paths. A
        // malformed string throws InvalidPathException from Paths.get.
        return findByPath(Paths.get(path).toAbsolutePath());
    }

    public Options getEntry(int n) {
        // Takes a model index; a view row must first be converted through the sorter.
        return entries.get(n);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        int oldSize = entries.size();
        entries.clear();
        // The event is fired only when rows existed. Example: with 5 entries, rows 0 to 4 are
        // reported deleted.
        if (oldSize > 0)
            tableModel.fireTableRowsDeleted(0, oldSize - 1);
    }

    public void applyFilter(String path, String fileName, boolean caseInsensitive, boolean isUserPattern) {
        List<RowFilter<EntryTableModel, Object>> filters = new ArrayList<>(3);
        RowFilter<EntryTableModel, Object> pathFilter = null, nameFilter = null, resultFilter;

        if (!path.isEmpty()) {
            // When caseInsensitive is set, the path is wrapped in strings[25], strings[42] and
            // strings[22] and appears twice. Both path and fileName are used as regular
            // expressions, so their metacharacters take effect and invalid syntax throws
            // PatternSyntaxException.
            String regex = caseInsensitive ? strings[25] + path + strings[42] + path + strings[22] : path;
            final Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            pathFilter = RowFilter.regexFilter(pattern.toString(), ColumnId.originColumn.getIndex());
        }

        if (!fileName.isEmpty()) {
            // The name is wrapped in strings[34] and strings[9] only when caseInsensitive is
            // false. An empty path or name adds no filter for that column.
            String regex = caseInsensitive ? fileName : strings[34] + fileName + strings[9];
            nameFilter = RowFilter.regexFilter(regex, ColumnId.nameColumn.getIndex());
        }

        if (pathFilter != null)
            filters.add(pathFilter);
        if (nameFilter != null)
            filters.add(nameFilter);
        filters.add(userFilter);

        // The installed filter ANDs the path filter, the name filter and userFilter.
        resultFilter = RowFilter.andFilter(filters);
        sorter.setRowFilter(resultFilter);

        if (isUserPattern) {
            final List<String> patterns = SubscriptionPanel.exportOptions.patterns;
            List<RowFilter<EntryTableModel, Object>> rowFilters = new ArrayList<>(patterns.size());

            if (!patterns.isEmpty()) {
                RowFilter<EntryTableModel, Object> filter2 = null;

                for (var pattern : patterns) {
                    // The pattern string strings[4] selects EmptyTextRowFilter; every other
                    // pattern becomes a regular expression on the case column.
                    if (strings[4].equals(pattern)) {
                        filter2 = new EmptyTextRowFilter(this);
                    } else {
                        filter2 = RowFilter.regexFilter(pattern, ColumnId.caseColumn.getIndex());
                    }

                    if (filter2 != null)
                        rowFilters.add(filter2);
                }
            }

            // A row passes when it matches any one pattern and also the path, name and user
            // filters; this combined filter replaces the one set above.
            final RowFilter<EntryTableModel, Object> patternsFilter = RowFilter.orFilter(rowFilters);
            List<RowFilter<EntryTableModel, Object>> hcl = new ArrayList<>(patterns.size());
            if (resultFilter != null)
                hcl.add(resultFilter);
            if (patternsFilter != null)
                hcl.add(patternsFilter);
            final var mix = RowFilter.andFilter(hcl);

            sorter.setRowFilter(mix);
        }
    }

    public void updateHiddenState() {
        for (int i = 0; i < entries.size(); i++) {
            Options entry = entries.get(i);
            // Reads the sorter's current mapping, so call it after applyFilter. An entry is hidden
            // exactly when its row is filtered out of the view (index -1).
            entry.setHidden(sorter.convertRowIndexToView(i) == -1);
        }
    }

    public void removeRow(int idx) {
        // An index at or past the end is ignored; a negative index throws from the list.
        if (idx < entries.size()) {
            entries.remove(idx);
            tableModel.fireTableRowsDeleted(idx, idx);
        }
    }

    public void removeEntry(Options entry) {
        // indexOf uses equals, so the first equal entry is removed.
        if (entries.contains(entry)) {
            removeRow(entries.indexOf(entry));
        }
    }

    @Hidden
    public int[] countByStatus(boolean markSubscriptions) {
        int limit = getLimit();
        // The array has one slot per Status constant, and each entry adds 1 at status.index().
        int[] result = new int[Status.values().length];
        for (var entry : entries) {
            // With a nonzero limit, excluded entries are not counted, and selection changes only
            // when markSubscriptions is set. With limit 0, every entry is counted and its
            // selection is always updated.
            if (entry.isExcluded() && limit != 0)
                continue;

            final Status status = entry.getState(false);
            result[status.index()]++;

            if (!markSubscriptions && limit != 0)
                continue;

            switch (status) {
                // NEW and OUTDATED entries become selected, the listed other statuses are
                // deselected, and any remaining status keeps its selection.
                case NEW, OUTDATED -> entry.setSelected(true);
                case UNDEFINED, UP_TO_DATE, DELETED, ERROR -> entry.setSelected(false);
                default -> {}
            }
        }

        return result;
    }

    @NotNull
    public static List<Options> loadEntries(@NotNull File subscriptionsFile, @Nullable Workspace curr)
    {
        List<Options> result = new ArrayList<>();

        // A missing file yields an empty list and leaves exportOptions untouched.
        if (!subscriptionsFile.exists())
            return result;

        final String stubString = strings[2];
        String entry;

        try (BufferedReader reader = new BufferedReader(new FileReader(subscriptionsFile))) {
            entry = "";
            reader:
            while (entry != null) {
                // A line's key is the text before the first occurrence of separator strings[7].
                final String key = entry.split(strings[7])[0];

                if (key.equals(strings[44])) {
                    final List<String> values = new ArrayList<>();
                    while ((entry = reader.readLine()) != null && !entry.equals(strings[17]))
                        values.add(entry);

                    // The patterns of the static exportOptions are replaced for every panel. entry
                    // then holds the terminator line, or null, and the next pass examines it as a
                    // key.
                    exportOptions.patterns = values;
                    continue;
                }

                if (key.equals(strings[3])) {
                    while ((entry = reader.readLine()) != null && !entry.equals(strings[19])) {
                        // Lines that Options.parse returns null for are dropped. The block ends at
                        // strings[19] or at the end of the file, and the line after the block is
                        // read next.
                        Options subscriptionEntry = Options.parse(entry, curr);
                        if (subscriptionEntry != null)
                            result.add(subscriptionEntry);
                    }

                    entry = reader.readLine();
                    continue;
                }

                if (key.equals(strings[32])) {
                    // skips lines up to and including the closing marker line
                    String marker = key;
                    while ((entry = reader.readLine()) != null) {
                        // The line that follows the closing marker stays in entry and is examined
                        // by the outer loop as a key rather than being dropped. At the end of the
                        // file, entry is null and reading stops.
                        if (marker.equals(strings[35]))
                            continue reader;
                        marker = entry.split(strings[7])[0];
                    }
                    continue;
                }

                entry = reader.readLine();
            }
        } catch (Exception ex) {
            final String stackDump = Log.stackTrace(ex);
            Log.logger.error(strings[20] + stackDump);
        }

        return result;
    }

    public List<WeakReference<DisplayItem>> getListeners(Options entry) {
        // Returns null for an entry that never had a listener; fireListeners checks for that.
        return listenersByEntry.get(entry);
    }

    public void addListener(Options entry, DisplayItem item) {
        List<WeakReference<DisplayItem>> refs = listenersByEntry.get(entry);

        if (refs == null) {
            refs = new ArrayList<>();
            listenersByEntry.put(entry, refs);
        }

        refs.add(new WeakReference<>(item));
    }

    // the entry's row shows its new state and those listening to the entry are told; GUESS: the source (the entry's
    // own, at every caller) is not read
    public void update(Options entry, Annotation2 source) {
        int row = entries.indexOf(entry);
        // An entry that is not listed fires no table event, but its listeners are still notified.
        if (row >= 0)
            tableModel.fireTableRowsUpdated(row, row);
        fireListeners(entry);
    }

    public void update(Options entry) {
        update(entry, entry.getSource());
    }

    // the entry is kept: listed where it is not yet, and the subscriptions file written again (as purgeDeleted writes it)
    public void save(Options entry) {
        // writeReport writes only entries whose source kind is Subscriptions, so an entry of
        // another kind is listed in the table but not written to the file.
        if (!entries.contains(entry))
            addOrUpdate(entry);
        final Workspace curr = AppState.getInstance().getCurrentWorkspace();
        writeReport(getSettings().getDirectory(curr, false).resolve(strings[45]), exportOptions);
    }

    public void fireListeners(Options entry) {
        var refs = getListeners(entry);
        if (refs == null)
            return;

        for (var ref : refs) {
            final DisplayItem item = ref.get();
            // References whose item has been collected are skipped but stay in the list.
            if (item != null) {
                AppContext4.getInstance().getToolkit().setVisible(item, true);
            }
        }
    }

    public void logEntries() {
        // The header goes to standard output, and each entry's path, process info, state and
        // timestamp are logged at debug level.
        System.out.println(strings[6]);
        for (var entry : entries) {
            Log.logger.debug(entry.getPath() + strings[23] + entry.getProcessInfo() + strings[10] + entry.getState(false) + strings[10] + entry.getTimestamp());
        }
    }

    @Nullable
    Options addEntry(@NotNull Path path, @Nullable ContentEncoding kind) {
        int threshold = getThreshold();

        Options currEntry = findByPath(path);
        // When the file is gone, a known entry is set to DELETED through changeStatus and
        // returned; an unknown path returns null.
        if (!path.toFile().exists()) {
            // Entry existiert nicht mehr in FS
            if (currEntry != null)
                currEntry.changeStatus(Status.DELETED);
            
            return currEntry;
        }

        if (kind == null)
            kind = detectKind(path);

        // A fresh entry is built from the file in every case, so its date and data can be compared
        // with or copied into the known entry.
        Options newEntry = Options.create(path, kind);

        // A new entry is returned without being added to the list; loadSubscriptions adds it
        // through addOrUpdate.
        if (currEntry == null) {
            newEntry.setStatus(Status.NEW);
            newEntry.setWorkspace(AppState.getInstance().getCurrentWorkspace());
            return newEntry;
        } else {
            // With limit 26 (threshold 0), a processed known entry keeps the status that the date
            // comparison gives. Otherwise the known entry takes the fresh data and becomes NEW.
            if (currEntry.isProcessed(false)) {
                updateStatusByDate(newEntry, currEntry);
                if (threshold == 0) return currEntry;
            }

            // Ansonsten copy over
            currEntry.copyFrom(newEntry);
            currEntry.setStatus(Status.NEW);
        }

        return currEntry;
    }

    @NotNull
    private ContentEncoding detectKind(@Nullable Path path) {
        if (path == null)
            return ContentEncoding.NULL;

        // The subscriptions directory is checked before the autoload paths, so a path under both
        // is treated as Subscriptions.
        if (isSubscriptionPath(path))
            return ContentEncoding.Subscriptions;

        if (isAutoloadPath(path))
            return ContentEncoding.AutoloadFiles;

        return ContentEncoding.NULL;
    }

    private boolean isSubscriptionPath(Path path) {
        // Path.startsWith compares whole name elements, so /a/subs/x is inside /a/subs but
        // /a/subsX is not.
        boolean subFile = path.startsWith(AppSettings.getInstance().getSubscriptionsPath());
        if (subFile) {
            Log.logger.info(strings[28], path);
            return true;
        }

        return false;
    }

    private boolean isAutoloadPath(Path path) {
        AppState eList = AppState.getInstance();

        if (eList == null)
            return false;

        // Every workspace's autoload paths are checked; the first containing path is logged and
        // ends the search.
        for (Workspace ent : eList.getWorkspaces()) {
            final var normalizedAutoLoad = ent.getAutoload().getPaths();
            for (Path atd : normalizedAutoLoad) {
                if (path.startsWith(atd)) {
                    Log.logger.info(strings[33], path);
                    return true;
                }
            }
        }

        return false;
    }

    public void updateStatusByDate(Options newEntry, Options oldEntry) {
        int limit = getLimit();

        // Datumsvergleich, um entscheiden zu können ob outdated status besteht
        final Date newDate = newEntry.getDate(false);
        final Date oldDate = oldEntry.getDate(false);

        final var oldOrigin = oldEntry.getProcessInfo();
        final boolean matchingOrigin = oldOrigin == newEntry.getProcessInfo();

        // Both dates must be non-null, since Date.compareTo dereferences its argument.
        int state = newDate.compareTo(oldDate);
        // Equal dates, together with process info that is set and the same on both entries, give
        // UP_TO_DATE, and with a nonzero limit the method stops here.
        if (state == 0 && newEntry.getProcessInfo() != null && matchingOrigin) {
            oldEntry.setStatus(Status.UP_TO_DATE);
            if (limit != 0) return;
        }

        // überschreibe status (z.B. delete) mit outdated
        if (state > 0 || newEntry.getProcessInfo() != null && !matchingOrigin) {
            oldEntry.copyFrom(newEntry);
            oldEntry.setStatus(Status.OUTDATED);
            if (limit != 0) return;
        }

        oldEntry.setStatus(Status.UP_TO_DATE);
    }

    void loadSubscriptions() {
        Path rootSubscriptionsPath = AppSettings.getInstance().getSubscriptionsPath();
        // Does nothing when the root path is null or the directory does not exist.
        if (rootSubscriptionsPath == null || !rootSubscriptionsPath.toFile().exists())
            return;

        String extPrefix = AppSettings.FORMAT.getSuffix();
        // Collects files whose names match strings[26] followed by the format suffix.
        FileCollector scanner = new FileCollector(strings[26] + extPrefix);

        try {
            // A walk error is logged, and the files collected before it are still linked below.
            Files.walkFileTree(rootSubscriptionsPath, scanner);
        } catch (IOException e) {
            final String message = Log.stackTrace(e);
            Log.logger.error(message);
        }

        // Alle Übereinstimmenden linken
        for (String path : scanner.files) {
            final Path p1 = Paths.get(path);
            final Options entry = addEntry(p1, ContentEncoding.Subscriptions);
            // Known entries are updated in place by addEntry and are already listed, so only new
            // entries reach addOrUpdate and fire an insert event.
            if (entry != null && !entries.contains(entry))
                addOrUpdate(entry);
        }
    }

    public Options findByHandle(@Nullable AnchorLink h) {
        if (h == null) return null;

        for (var e : entries) {
            // The handle is compared by identity (==), not with equals.
            if (e.getAnchor(true) == h) {
                return e;
            }
        }

        return null;
    }

    @NotNull
    public List<Options> filterEntries(@Nullable Workspace grNode, boolean skipProcessed, boolean checked) {
        int threshold = getThreshold();
        List<Options> filtered = new ArrayList<>();
        for (var entry2 : entries) {
            // Each of the four exclusions applies only when the threshold is 0, that is, when the
            // limit is nonzero. With limit 0, every entry is returned. With limit 26, entries are
            // kept by workspace identity, check state and processing state.
            if (entry2.isIgnored() && threshold == 0) continue;

            // Nur einträge fuer die ParentNode
            if (entry2.getWorkspace() != grNode && threshold == 0)
                continue;

            if (checked && !entry2.isChecked() && threshold == 0)
                continue;

            if (skipProcessed && entry2.isProcessed(true) && threshold == 0)
                continue;

            filtered.add(entry2);
        }
        return filtered;
    }

    public boolean apply(Options entry, SubscriptionChoice choice) {
        boolean processed = false;

        // A disallowed choice returns false before any state changes, and choices other than the
        // three handled ones also return false.
        if (!isActionAllowed(entry, choice))
            return false;

        switch (choice) {
            default -> {}
            case SUBSCRIBE, UPDATE -> {
                entry.setSelected(true);
                entry.setSkipped(false);
                if (!entry.isTracked()) {
                    // Only untracked entries are reset to NEW. processStatus then always runs with
                    // NEW, and its future is not awaited, so true is returned even when processing
                    // later fails.
                    entry.setStatus(Status.NEW);
                }

                processStatus(entry, Status.NEW);
                processed = true;
            }
            case IGNORE -> {
                entry.setSkipped(true);
                entry.setSelected(false);
                // Ignoring removes the entry's group item but keeps the entry in the list.
                ValidationActions.deleteGroupItem(entry, entry.getPath(), true);
                processed = true;
            }
        }

        return processed;
    }

    public static boolean isActionAllowed(Options entry, SubscriptionChoice choice) {
        var is = entry.getSource();
        if (is == null) return false;

        // An autoload file can be ignored only after it has been deleted; subscribing or updating
        // it is allowed.
        if (is.getKind() == ContentEncoding.AutoloadFiles &&
            choice == SubscriptionChoice.IGNORE && entry.getState(false) != Status.DELETED)
            return false;

        return true;
    }

    public CompletableFuture<Boolean> processStatus(Options entry, Status status) {
        boolean deleteExtNode = false, deleteEntry = false, reprocess = false;

        switch (status) {
            // OUTDATED and NEW remove the group item and reprocess the entry. DELETED removes the
            // item and the entry and completes with true. Any other status is logged and completes
            // with false.
            case OUTDATED, NEW -> {
                deleteExtNode = true;
                reprocess = true;
            }
            case DELETED -> {
                deleteExtNode = true;
                deleteEntry = true;
            }
            default -> Log.logger.debug(strings[8] + status);
        }

        // An ignored entry always loses its group item, whatever its status.
        if (entry.isIgnored())
            deleteExtNode = true;

        if (deleteExtNode) {
            ValidationActions.deleteGroupItem(entry, entry.getPath(), true);
        }

        if (deleteEntry) {
            removeEntry(entry);
            return CompletableFuture.completedFuture(true);
        } else if (reprocess) {
            entry.refresh();
            Date dateTime = entry.getDate(false);
            // A missing date, or the epoch Date(0), stops processing with a warning and completes
            // with false.
            if (dateTime == null || CollectionUtils.isSame(dateTime, new Date(0))) {
                Log.logger.warn(strings[29], entry.getPath());
                return CompletableFuture.completedFuture(false);
            }

            // The returned future is the one from ValidationActions.startProcessing for the
            // entry's group.
            return ValidationActions.startProcessing(ValidationActions.getGroupOf(entry), entry, app);
        }

        return CompletableFuture.completedFuture(false);
    }

    /**
     * Benachrichtigt Subscriptions über Änderungen. Es werden nur Änderungen
     * propagiert, die sich auf bereits existierende Subscriptions beziehen.
     * 
     * @param h
     *            Handle des Entitys/Anchors, das verändert wurde.
     * @param updateKind
     *            Welcher Teil wurde verändert.
     */
    public void notifyChange(@Nullable AnchorLink h, @NotNull ChangeKind updateKind) {
        // findByHandle returns null for a null handle, so h is non-null past the check below.
        final Options entry = findByHandle(h);
        if (entry == null)
            return;

        // The entry is marked OUTDATED before the change is propagated. The SHARE flag is cleared
        // in all cases, including when propagation is skipped.
        entry.applyStatus(Status.OUTDATED);

        // Propagiere Veraenderung an Subscription
        if (!"".equals(h.getLabel()))
            h.propagate(updateKind, true);

        // Lösche SHARE-Flag
        h.setFlag((FlagKey) ActionType.SHARE, (Object) null);
    }

    public void forEachEntry(@NotNull Consumer<Options> action) {
        // Iterates a snapshot of the list, so the action may add or remove entries without
        // ConcurrentModificationException, but those changes are not seen in the current pass.
        for (var subscriptionEntry : entries) {
            action.accept(subscriptionEntry);
        }
    }

    // the same as forEachEntry: the panel is the store of the entries (004 Project3.registerListener reads it so)
    public void forEach(@NotNull Consumer<Options> action) {
        forEachEntry(action);
    }

    // the entries of the project (withinProject: those whose context is it; else all), without the closed ones unless
    // withClosed — as 001 ExportRecordStore.findOptions, the twin store of ExportOptions (GUESS of the two flags, as there)
    public List<Options> findOptions(ClashContext project, boolean withClosed, boolean withinProject) {
        List<Options> found = new ArrayList<>();
        for (var entry : entries) {
            if (!withClosed && entry.isClosed())
                continue;
            // The context is compared by identity. With withinProject set and a null project,
            // nothing is found.
            if (withinProject && (project == null || entry.getContext() != project))
                continue;
            found.add(entry);
        }
        return found;
    }

    public static void setLimit(int limit) {
        // The limit is static and shared by all panels; the static initializer sets it to 26.
        SubscriptionPanel.limit = limit;
    }

    public static int getLimit() {
        return limit;
    }

    public static int getThreshold() {
        // Example: limit 26 gives 0, and limit 0 gives 7. Callers only test the threshold against
        // 0, so it acts as "limit is nonzero".
        return getLimit() == 0 ? 7 : 0;
    }

    private static int limit;

    /**
     * Filled once by the static initializer; the methods above read its entries by fixed index.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded blocks
        String[] decoded = new String[48];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk is '\t' characters long, which is 9.
        int chunkLength = '\t';
        setLimit(26);
        int key = 126;
        boolean lastBlock = false;
        int index = -1;

        while (true) {
            index++;
            // Each pass copies chunkLength characters starting at index.
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                // The mask cycles through seven constants by position, so position 8 uses the same
                // mask as position 1. Each character is XORed with key ^ mask.
                int mask = switch (pos % 7) {
                    case 0 -> 54;
                    case 1 -> 67;
                    case 2 -> 35;
                    case 3 -> 71;
                    case 4 -> 45;
                    case 5 -> 83;
                    default -> 75;
                };
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            // index moves to the character after the chunk, which holds the next chunk's length;
            // the index++ at the top of the loop then skips past it.
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }

            if (lastBlock)
                break;

            // After the first block runs out, the second block is read with key 18 and an initial
            // chunk length of 30. The loop ends once the second block runs out.
            lastBlock = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = 30;
            index = -1;
            key = 18;
        }

        strings = decoded;
        // TEXT can be read only after strings is assigned. exportOptions is created here, so it
        // exists before loadEntries, applyFilter or writeReport uses it.
        TEXT = strings[13];

        locator = new ResourceLocator2();
        exportOptions = new ScanOptions();
    }
}
