package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import annotations.ReturnsCount;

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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryTable {
    static ResourceLocator sharedState;
    List<DownloadEntry> entries  = new CopyOnWriteArrayList<>();
    private final EntryTableModel model = new EntryTableModel(entries);
    public JXTable table                = new JXTable(model);
    public EntryState lastState;
    public TableRowSorter<EntryTableModel> sorter = new TableRowSorter<>(model);
    public final static String label;
    private final Map<DownloadEntry, List<WeakReference<ActionRequest>>> viewerRefs = new HashMap<>();
    ShareItemHandler policy;
    private final @NotNull AppContext3 app;
    private final @NotNull AppPaths settings;
    final RowFilter<EntryTableModel, Object> filterRow;
    public final static FilterState filterState;
    private static int[] flags;
    private static int[] traceFlags;

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getTraceFlags() {
        return traceFlags;
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[48];
        int count = decodeInto(strings, 0, "", '\u0010', 59);
        decodeInto(strings, count, "", '\u0005', 18);
        STRINGS = strings;
        label = STRINGS[21];
        sharedState = new ResourceLocator();
        filterState = new FilterState();
    }

    /**
     * Decodes the chunks of {@code data} into {@code target}, starting at {@code index}.
     * The first chunk has the given length, every following chunk is preceded by its length.
     *
     * @return the index after the last decoded string
     */
    private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length)
                               .toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 76;
            case 1:
                return 80;
            case 2:
                return 110;
            case 3:
                return 13;
            case 4:
                return 117;
            case 5:
                return 51;
            default:
                return 24;
        }
    }

    public @NotNull AppPaths getSettings() {
        return this.settings;
    }

    public EntryTable(@NotNull AppContext3 appContext, @NotNull AppPaths appPaths) {
        filterRow = new OwnerRowFilter(this);
        app = Objects.requireNonNull(appContext);
        settings = Objects.requireNonNull(appPaths);
        table.addMouseListener(new RowMouseListener(this));
        table.setRowSorter(sorter);
        TableColumnModel columns = table.getColumnModel();
        TableColumn column = columns.getColumn(ColumnId.selectionColumn.getIndex());
        column.setCellRenderer(new SelectionRenderer());
        column = columns.getColumn(ColumnId.stateColumn.getIndex());
        column.setCellRenderer(new StateRenderer());
        column = columns.getColumn(ColumnId.fileNameColumn.getIndex());
        column.setCellRenderer(new FileNameRenderer());
        column = columns.getColumn(ColumnId.dateColumn.getIndex());
        column.setCellRenderer(new DateRenderer());
    }

    public void deleteFile(DownloadEntry entry) {
        java.nio.file.Path pathString = java.nio.file.Paths.get(entry.getPathString());
        try {
            Files.delete(pathString);
        } catch(IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(STRINGS[7] + entry.getPathString() + "\n" + ex.toString());
            }
        }
    }

    public void refreshEntry(DownloadEntry entry) {
        DirNode dirNode = (DirNode) SelectionManager.getSession();
        DirNode node = entry.getDirNode(true);
        if (node == null)
            return;
        Document3 doc = node.getDocument();
        if (doc == null)
            return;
        if (doc.getHolder() == null || doc.getTracker() == null)
            return;
        doc.setBusy(true);
        ActivityStatus status = entry.getStatus();
        CellHolder holder = doc.getHolder();
        ChangeOrigin nodeTab;
        if (status == null) {
            nodeTab = ChangeOrigin.Subscriptions;
        } else {
            nodeTab = ChangeOrigin.ValidationProcess;
        }
        holder = holder.forKind(nodeTab);
        Document3 created = Document3.create(holder, entry.getPath());
        entry.setFlagged(false);
        try {
            Files.delete(entry.getPath());
        } catch(IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(STRINGS[1] + entry.getPathString() + "\n" + ex.toString());
            }
        }
        created.setBusy(true);
        if (!created.getRequests()
                    .isPending()) {
            doc.getTracker()
               .attach(created.getRoot(), dirNode, true);
        }
    }

    /**
     * Replaces the entries shown in the table.
     * 
     * @param list
     *            The entries to display in the table.
     * 
     */
    public void setEntries(@NotNull List<DownloadEntry> list) {
        ShareItemHandler policy = AppContext4.getInstance()
                                             .getFileChangeProcessor()
                                             .getValidator();
        this.policy = policy;
        entries.clear();
        for (DownloadEntry entry : list) {
            addOrReplace(entry);
        }
    }

    public void showPendingNotice() {
        reloadAll(false);
        int count = 0;
        List<DownloadEntry> pending = new ArrayList<>();
        for (DownloadEntry entry : entries) {
            if (entry.isStale(false)) {
                continue;
            }
            ShareItemHandler policy = this.policy;
            if (entry.getStatus() != null) {
                if (entry.getStatus() == ActivityStatus.PENDING && policy != null
                        && policy.isAllowed(entry) && policy.isValidationMode()) {
                    pending.add(entry);
                }
                continue;
            }
            count++;
        }
        FileChangeProcessor cp = AppContext4.getInstance()
                                            .getFileChangeProcessor();
        if (count > 0) {
            ComponentFactory2 factory = app.getDialogs();
            factory.showPopup(factory.createButtonItem(Messages.format(STRINGS[35], count),
                    Messages.format(STRINGS[45]),
                    Messages.format(STRINGS[36]), (evt) -> {
                        app.openSubscriptions();
                    }));
        }
        if (!pending.isEmpty()) {
            ComponentFactory2 factory = app.getDialogs();
            factory.showPopup(factory.createButtonItem(Messages.format(STRINGS[27],
                    pending.size()), Messages.format(STRINGS[32]),
                    Messages.format(STRINGS[11]), (evtw) -> {
                        for (DownloadEntry entry : pending) {
                            if (entry.getStatus() == ActivityStatus.PENDING) {
                                cp.processItem(entry, false);
                            }
                        }
                    }));
        }
    }

    /**
     * Stores each entry's file path in its open document, optionally applies all entries,
     * then rescans the subscription folder and recounts the entry states.
     */
    public void reloadAll(boolean apply) {
        for (DownloadEntry entry : entries) {
            DirNode dirNode = entry.getDirNode(false);
            if (dirNode == null)
                continue;
            if (DownloadActions.lookup(dirNode) != null)
                continue;
            final Document3 doc = dirNode.getDocument();
            if (doc != null) {
                doc.getProperties()
                   .put(STRINGS[0], (Object) entry.getPath()
                                                  .toString());
            }
        }
        if (apply)
            applyAll();
        scanSubscriptions();
        countByState(false);
    }

    /**
     * Applies the state of every visible entry.
     * The returned future completes with false if any of them failed.
     */
    public CompletableFuture<Boolean> applyAll() {
        final List<CompletableFuture<?>> jobs = new LinkedList<>();
        final AtomicBoolean           success = new AtomicBoolean(true);
        for (int i = getEntryCount() - 1; i >= 0; i--) {
            DownloadEntry entry = getEntry(i);
            int viewId = sorter.convertRowIndexToView(i);
            if (viewId > -1) {
                Log.logger.debug(STRINGS[4]);
                jobs.add(applyState(entry, entry.getState())
                        .thenAccept((Boolean ok) -> {
                            if (!ok) {
                                success.set(false);
                            }
                        }));
            }
        }
        resetModel();
        return CompletableFuture.allOf(jobs.toArray(new CompletableFuture[0]))
                                .thenApply(__ -> success.get());
    }

    /**
     * Removes deleted entries and writes the entry list file.
     */
    public void purgeDeleted() {
        for (int i = getEntryCount() - 1; i >= 0; i--) {
            if (getEntry(i)
                  .getState() == EntryState.DELETED) {
                removeAt(i);
            }
        }
        Document5 document5 = AppContext5.current()
                                         .getDocument();
        java.nio.file.Path filterReportPath = getSettings().dirFor(document5, false)
                                                           .resolve(STRINGS[6]);
        writeReport(filterReportPath, filterState);
        String filterReportLog = "";
        saveLines(filterReportPath, new String[] { filterReportLog });
    }

    private void saveLines(@NotNull Path dirFor, @NotNull String[] filterReportLog) {

    }

    private void writeReport(@NotNull java.nio.file.Path filterReportPath, @NotNull FilterState filterState) {
        boolean setting = filterState.verbose;
        boolean add = filterState.filterEnabled;
        java.nio.file.Path pa = filterState.sourcePath;
        try (PrintWriter writer = new PrintWriter(new FileWriter(filterReportPath.toFile()))) {
            String delimiter = STRINGS[38];
            writer.println(STRINGS[37]);
            writer.println(STRINGS[31] + delimiter + getSettings().getVersion());
            long timeInMillis = Calendar.getInstance()
                                        .getTimeInMillis();
            writer.println(STRINGS[13] + delimiter + timeInMillis);
            writer.println(STRINGS[30] + delimiter + String.valueOf(pa));
            writer.println(STRINGS[44] + delimiter + add);
            writer.println(STRINGS[22] + delimiter + setting);
            writer.println(STRINGS[19]);
            writer.println(STRINGS[10]);
            int n = getEntryCount();
            for (int i = 0; i < n; i++) {
                DownloadEntry entry = getEntry(i);
                EntryState state = entry.getState();
                if (state != EntryState.DELETED) {
                    ContentInfo info = entry.getInfo();
                    ChangeOrigin kind = info.getKind();
                    if (kind == ChangeOrigin.Subscriptions)
                    {
                        writer.println(entry.toReportLine(delimiter));
                    }
                }
            }
            writer.println(STRINGS[9]);
            writer.println(STRINGS[34]);
            for (String filterPattern : filterState.filterPatterns) {
                writer.println(filterPattern);
            }
            writer.println(STRINGS[40]);
        } catch (IOException ex) {
            Log.logger.error(STRINGS[24] + Log.describe(ex));
        }
    }

    public void hideColumn(int index) {
        if (model == null) {
            return;
        }
        table.getColumnModel()
             .getColumn(index)
             .setPreferredWidth(0);
        table.getColumnModel()
             .getColumn(index)
             .setMinWidth(0);
        table.getColumnModel()
             .getColumn(index)
             .setMaxWidth(0);
    }

    public void resetModel() {
        if (model == null) {
            return;
        }
        model.reset();
    }

    public void addOrReplace(DownloadEntry entry) {
        Log.logger.info(STRINGS[8], entry.getName(),
                entry.getDate(false), entry.getPath());
        boolean mode = false;
        int insert = entries.size();
        int replace = insert;
        DownloadEntry existing = findByPath(entry.getPath());
        if (existing != null) {
            entry.setState(EntryState.OUTDATED);
            replace = entries.indexOf(existing);
            entries.remove(existing);
            mode = true;
        }
        if (entry.isIncluded()) {
            entries.add(entry);
            if (!mode) {
                model.fireTableRowsInserted(insert, insert);
            } else {
                model.fireTableRowsUpdated(replace, replace);
            }
        }
    }

    @Nullable
    public DownloadEntry findByPath(@Nullable java.nio.file.Path path) {
        if (path == null)
            return null;
        for (DownloadEntry entry : entries) {
            if (entry.getPath()
                     .equals(path))
                return entry;
        }
        return null;
    }

    // the table's entry at the path when it is of that kind (of any kind for none)
    @Nullable
    public DownloadEntry findByPath(@Nullable java.nio.file.Path path, @Nullable ChangeOrigin scope) {
        DownloadEntry entry = findByPath(path);
        return entry != null && (scope == null || DownloadEntry.find(path, scope) == entry) ? entry : null;
    }

    @Deprecated
    public DownloadEntry findByName(String name) {
        java.nio.file.Path path = Paths.get(name)
                                       .toAbsolutePath();
        return findByPath(path);
    }

    public DownloadEntry getEntry(int index) {
        return entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void clearEntries() {
        int num = entries.size();
        entries.clear();
        model.fireTableRowsDeleted(0, num);
    }

    public void applyFilters(String pathFilter, String fileNameFilter, boolean exactFile,
            boolean exactPath) {
        List<javax.swing.RowFilter<EntryTableModel, Object>> list = new ArrayList<>(3);
        javax.swing.RowFilter<EntryTableModel, Object> sourceFilter = null;
        javax.swing.RowFilter<EntryTableModel, Object> destFilter = null;
        if (!pathFilter.isEmpty()) {
            String filterPass = exactFile
                    ? STRINGS[20] + pathFilter + STRINGS[41] + pathFilter + STRINGS[46]
                    : pathFilter;
            sourceFilter = RowFilter.regexFilter(Pattern.compile(filterPass, Pattern.CASE_INSENSITIVE)
                                                        .toString(), ColumnId.originColumn.getIndex());
        }
        if (!fileNameFilter.isEmpty()) {
            String filterPass = exactFile ? fileNameFilter
                    : 
                        STRINGS[29] + fileNameFilter + STRINGS[43];
            destFilter = RowFilter.regexFilter(filterPass, ColumnId.nameColumn.getIndex());
        }
        if (sourceFilter != null) {
            list.add(sourceFilter);
        }
        if (destFilter != null) {
            list.add(destFilter);
        }
        list.add(filterRow);
        RowFilter<EntryTableModel, Object> basicFilter = RowFilter.andFilter(list);
        sorter.setRowFilter(basicFilter);
        boolean applyFilterPatterns = exactPath;
        if (applyFilterPatterns) {
            List<String> filterPatterns = filterState.filterPatterns;
            List<RowFilter<EntryTableModel, Object>> rowFilters = new ArrayList<>(filterPatterns.size());
            if (!filterPatterns.isEmpty()) {
                RowFilter<EntryTableModel, Object> fltr = null;
                for (String filterPattern : filterPatterns) {
                    if (STRINGS[2].equals(filterPattern)) {
                        fltr = new CaseRowFilter(this);
                    } else {
                        fltr = RowFilter.regexFilter(filterPattern, ColumnId.caseColumn.getIndex());
                    }
                    if (fltr != null) {
                        rowFilters.add(fltr);
                    }
                }
            }
            RowFilter<EntryTableModel, Object> mapFilter = RowFilter.orFilter(rowFilters);
            List<javax.swing.RowFilter<EntryTableModel, Object>> fullFilters
                    = new ArrayList<>(filterPatterns.size());
            if (basicFilter != null) {
                fullFilters.add(basicFilter);
            }
            if (mapFilter != null) {
                fullFilters.add(mapFilter);
            }
            basicFilter = RowFilter.andFilter(fullFilters);
            sorter.setRowFilter(basicFilter);
        }
    }

    public void updateVisibility() {
        for (int i = 0; i < entries.size(); i++) {
            DownloadEntry entry = entries.get(i);
            entry.setMissing(sorter.convertRowIndexToView(i) == -1 ? true : false);
        }
    }

    public void removeAt(int index) {
        if (index < entries.size()) {
            entries.remove(index);
            model.fireTableRowsDeleted(index, index);
        }
    }

    public void removeEntry(DownloadEntry entry) {
        if (entries.contains(entry)) {
            removeAt(entries.indexOf(entry));
        }
    }

    @ReturnsCount
    public int[] countByState(boolean markFlags) {
        int[] counts = new int[EntryState.values().length];
        for (DownloadEntry entry : entries) {
            if (entry.isDisabled()) {
                continue;
            }
            EntryState state = entry.getState();
            counts[state.getIndex()]++;
            if (!markFlags) {
                continue;
            }
            switch (state) {
            case UP_TO_DATE:
            case UNDEFINED:
            case ERROR:
            case DELETED:
                entry.setFlagged(false);
                break;
            case OUTDATED:
            case NEW:
                entry.setFlagged(true);
                break;
            }
        }
        return counts;
    }

    @NotNull
    public static List<DownloadEntry> readEntries(@NotNull File file,
            @Nullable Document5 document5) {
        List<DownloadEntry> list = new ArrayList<>();
        if (!file.exists()) {
            return list;
        }
        DownloadEntry entry = null;
        String line = null;
        String key = null;
        String delimiter = STRINGS[47];
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            line = "";
            while (line != null) {
                key = line.split(delimiter)[0];
                if (key.equals(STRINGS[14])) {
                    // the line after the end marker is handled by the outer loop
                    line = reader.readLine();
                    while (line != null && !line.equals(STRINGS[5])) {
                        entry = DownloadEntry.parse(line, document5);
                        if (entry != null) {
                            list.add(entry);
                        }
                        line = reader.readLine();
                    }
                    line = reader.readLine();
                } else if (key.equals(STRINGS[39])) {
                    // skipped up to and including the line whose key is the end marker
                    line = reader.readLine();
                    while (line != null && !key.equals(STRINGS[28])) {
                        key = line.split(delimiter)[0];
                        line = reader.readLine();
                    }
                } else if (key.equals(STRINGS[26])) {
                    List<String> terms = new ArrayList<>();
                    line = reader.readLine();
            
                    while (line != null && !(line.equals(STRINGS[33]))) {
                        terms.add(line);
                        line = reader.readLine();
                    }
                    filterState.filterPatterns = terms;
                } else {
                    line = reader.readLine();
                }
            }
        } catch (Exception ex) {
            Log.logger.error(STRINGS[15] + Log.describe(ex));
        }
        return list;
    }

    public List<WeakReference<ActionRequest>> getViewers(DownloadEntry entry) {
        return viewerRefs.get(entry);
    }

    public void addViewer(DownloadEntry entry, ActionRequest viewer) {
        List<WeakReference<ActionRequest>> refs = viewerRefs.get(entry);
        if (refs == null) {
            refs = new ArrayList<>();
            viewerRefs.put(entry, refs);
        }
        refs.add(new WeakReference<>(viewer));
    }

    public void notifyViewers(DownloadEntry entry) {
        if (getViewers(entry) == null) {
            return;
        }
        for (WeakReference<ActionRequest> weakRef : getViewers(entry)) {
            ActionRequest pane = weakRef.get();
            if (pane != null) {
                AppContext3.instance()
                           .getDialogs()
                           .register(pane, true);
            }
        }
    }

    public void dumpEntries() {
        System.out.println(STRINGS[16]);
        for (DownloadEntry entry : entries) {
            Log.logger.debug(entry.getPath() + STRINGS[3]
                    + entry.getStatus() + STRINGS[23] + entry.getState() + STRINGS[23]
                    + entry.getLength());
        }
    }

    /**
     * Finds or creates an entry for the given path and updates it from the file on disk.
     * A new entry is linked to the current document and added to the table.
     */
    @Nullable DownloadEntry addEntry(@NotNull java.nio.file.Path path, @Nullable ChangeOrigin suggestedKind) {
        DownloadEntry entry = findByPath(path);
        if (!path.toFile().exists()) {
            if (entry != null) {
                entry.markAs(EntryState.DELETED);
            }
            return entry;
        }
        ChangeOrigin kind = (suggestedKind != null) ? suggestedKind : detectKind(path);
        DownloadEntry candidate = DownloadEntry.create(path, kind);
        // update old entry or create a new one
        if (entry == null) {
            candidate.setState(EntryState.NEW);
            candidate.setDocument(AppContext5.current()
                                             .getDocument());
            addOrReplace(candidate);
            return candidate;
        }
        if (entry.isStale(false)) {
            resolveConflict(candidate, entry);
        } else {
            entry.copyFrom(candidate);
            entry.setState(EntryState.NEW);
        }
        return entry;
    }

    /**
     * Determines the kind of a path from the folder it lies in.
     * @return  {@link ChangeOrigin#NULL} if the path is in neither the subscription nor an autoload folder
     */
    @NotNull
    private ChangeOrigin detectKind(@Nullable java.nio.file.Path path) {
        if (path == null) {
            return ChangeOrigin.NULL;
        }
        if (isSubscriptionPath(path)) {
            return ChangeOrigin.Subscriptions;
        }
        if (isAutoloadPath(path)) {
            return ChangeOrigin.AutoloadFiles;
        }
        return ChangeOrigin.NULL;
    }

    private boolean isSubscriptionPath(java.nio.file.Path path) {
        java.nio.file.Path subscriptionDir = AppPaths.instance().getSubscriptionDir();
        if (path.startsWith(subscriptionDir)) {
            Log.logger.info(STRINGS[25], path);
            return true;
        }
        return false;
    }

    private boolean isAutoloadPath(java.nio.file.Path path) {
        AppContext5 appContext = AppContext5.current();
        if (appContext == null) {
            return false;
        }
        for (Document5 document : appContext.getDocuments()) {
            for (java.nio.file.Path myPath : document.getRootSet()
                                                     .getPaths()) {
                if (!path.startsWith(myPath)) {
                    continue;
                }
                Log.logger.info(STRINGS[12], path);
                return true;
            }
        }
        return false;
    }

    public void resolveConflict(DownloadEntry entry, DownloadEntry old) {

        Date date = entry.getDate(false);
        Date existingDate = old.getDate(false);
        boolean statusMatches = (old.getStatus() == entry.getStatus());
        int compareDates = date.compareTo(existingDate);
        if (compareDates == 0 && entry.getStatus() != null && statusMatches) {
            old.setState(EntryState.UP_TO_DATE);
        } else if ((compareDates > 0) || ((entry.getStatus() != null) && !statusMatches)) {
            old.copyFrom(entry);
            old.setState(EntryState.OUTDATED);
        } else {
            old.setState(EntryState.UP_TO_DATE);
        }
    }

    void scanSubscriptions() {
        final FileExtension ext = AppPaths.EXTENSION;
        java.nio.file.Path subscriptionsDir = AppPaths.instance().getSubscriptionDir();
        //      Sanity check
        if (subscriptionsDir == null || !subscriptionsDir.toFile()
                                                         .exists()) {
            return;
        }
        String extension = ext.getSuffix();
        String pattern = STRINGS[17] + extension;
        final DirectoryWalker visitor = new DirectoryWalker(pattern);
        try {
            Files.walkFileTree(subscriptionsDir, visitor);
        } catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
        }
        for (final String p : visitor.found) {
            final java.nio.file.Path path = Paths.get(p);
            addEntry(path, ChangeOrigin.Subscriptions);
        }
    }

    @Nullable
    public DownloadEntry findByModel(@Nullable Document3 holder) {
        if (holder == null)
            return null;
        for (DownloadEntry entry : entries) {
            Document3 model = entry.getDocumentModel(true);
            if (model == holder)
                return entry;
        }
        return null;
    }

    @NotNull
    public List<DownloadEntry> filterEntries(@Nullable Document5 doc5, boolean ignoreExisting,
            boolean onlyShowShallow) {
        List<DownloadEntry> entryList = new ArrayList<>();
        for (var e : entries) {
            if (e.isManaged())
                continue;
            if (e.getDocument() != doc5)
                continue;
            if (onlyShowShallow && !e.isRecent())
                continue;
            if (ignoreExisting && e.isStale(true))
                continue;
            entryList.add(e);
        }
        return entryList;
    }

    public boolean applyAction(DownloadEntry entry, UserAction action) {
        if (!isActionAllowed(entry, action)) {
            return false;
        }
        boolean opted = false;
        switch (action) {
        case SUBSCRIBE:
        case UPDATE:
            entry.setFlagged(true);
            entry.setHeld(false);
            opted = true;
            if (!entry.isSaved())
            {
                entry.setState(EntryState.NEW);
            }
            applyState(entry, EntryState.NEW);
            break;
        case IGNORE:
            entry.setHeld(true);
            entry.setFlagged(false);
            DownloadActions.sync(entry, entry.getPath(),true);
            opted = true;
            break;
        }
        return opted;
    }

    public static boolean isActionAllowed(DownloadEntry entry, UserAction action) {
        ContentInfo info = entry.getInfo();
        if (info == null) 
            return false;          // can never take action without a content record
        if (info.getKind() == ChangeOrigin.AutoloadFiles && (action == UserAction.IGNORE))
            if (entry.getState() != EntryState.DELETED)
                return false;
        return true;
    }

    /**
     * Applies the given state to an entry.
     */
    public CompletableFuture<Boolean> applyState(DownloadEntry entry, EntryState state) {
        boolean sync = false;
        boolean submit = false;
        boolean remove = false;
        switch (state) {
            case NEW:
            case OUTDATED:
                sync = true;
                submit = true;
                break;
            case DELETED:
                sync = true;
                remove = true;
                break;
            default:
                Log.logger.debug(STRINGS[42] + String.valueOf(state));
        }
        if (entry.isManaged()) {
            sync = true;                        // synch it
        }
        if (sync) {
            DownloadActions.sync(entry, entry.getPath(), true);
        }
        if (remove) {
            removeEntry(entry);
            return CompletableFuture.completedFuture(true); //    early return, entry is gone, never update
        }
        if (submit) {
            entry.refresh();
            Date date = entry.getDate(false);
            if (date != null && !CollectionUtils.isSame(date, new Date(0))) {
                Document3 model = DownloadActions.prepare(entry);
                return DownloadActions.run(model, entry, app);
                
            }
            Log.logger.warn(STRINGS[18], entry.getPath());
        }
        return CompletableFuture.completedFuture(false); // no job submitted
    }

    /**
     * Marks the entry of the given document as outdated and clears the document's share attribute.
     *
     * @param  holder the document which has been modified.
     */
    public void markOutdated(@Nullable Document3 holder, @NotNull PendingState pendingState) {
        DownloadEntry entry = findByModel(holder);
        if (entry == null)
            return;
        entry.changeState(EntryState.OUTDATED);
        if (holder.getTitle() != "")
            holder.attachState(pendingState, true);
        holder.setAttribute(ActionKind.SHARE, (Object) null);
    }

    /**
     * Iterates over all download entries in this instance
     *
     * @param op
     *           the operation to be performed on each entry
     */
    public void forEachEntry(@NotNull Consumer<DownloadEntry> op) {
        for (DownloadEntry e : entries) {
            op.accept(e);
        }
    }

}
