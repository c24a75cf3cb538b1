/*
 * Keeps a list of export entries, shows it in a sortable, filterable Swing table, and keeps the
 * list in step with files on disk. Entries come from a saved listing file (loadItems, then
 * setItems) and from a walk of the subscriptions directory (loadSubscriptions, then addOrUpdate).
 * Entries are merged by path, and each one carries a state that drives transfers through
 * applyStatus. The items list is the shared state: the table model wraps it, so every change to it
 * must be followed by a model fire event. writeReport stores the entries in the same
 * separator-based format that loadItems parses.
 */
package unnamed;

import annotations2.ClassOnly;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

public class ItemTablePanel {
	static ResourceLocator settingsHolder;

	@ParamMemberTarget
	public AppContext getSettings() {
		return this.settings;
	}

	/**
	 * Copy-on-write list, so each for-each loop below iterates over a snapshot and is not
	 * disturbed if an item is added or removed while it runs.
	 */
	List<ExportOptions> items = new CopyOnWriteArrayList<ExportOptions>();
	
	/**
	 * Wraps the same list instance as items, so row indexes in the model are indexes into items.
	 */
	private final ItemTableModel2 tableModel = new ItemTableModel2(items);
	public JXTable table = new JXTable(tableModel);
	public EntryState status;
	/**
	 * Maps view rows to model rows. A view index of -1 means the row is filtered out, and
	 * updateVisible and updateVisibility rely on that value.
	 */
	public TableRowSorter<ItemTableModel2> sorter = new TableRowSorter<ItemTableModel2>(tableModel);
	public static final String tag;
	/**
	 * Listeners are held through weak references, so registering an event here does not keep it
	 * alive; fireListeners skips any that have been collected.
	 */
	private final Map<ExportOptions, List<WeakReference<DispatchEvent>> > listeners = new HashMap<>();
	ShareActionHandler filterState;
	@ParamMemberTarget
	private final AppContext3 controller;
	@ParamMemberTarget
	private final AppContext settings;
	/**
	 * Always added as the last AND term in applyFilter, so the text filters there can only narrow
	 * what this filter already admits.
	 */
	final RowFilter<ItemTableModel2, Object> rowFilter = new ItemRowFilter(this);
	public static final FileInfo reportData;
	
	/**
	 * Both arguments are checked with requireNonNull, so a null argument fails at construction.
	 * Renderers are attached by the column indexes from ColumnId, which must match the model's
	 * column order.
	 */
	public ItemTablePanel(@ParamMemberTarget AppContext3 uiController, @ParamMemberTarget final AppContext appContext) {
		this.controller = Objects.requireNonNull(uiController);
		this.settings = Objects.requireNonNull(appContext);
		table.addMouseListener(new ItemMouseListener(this));
		table.setRowSorter(sorter);
		TableColumnModel isCmodel = table.getColumnModel();
		isCmodel.getColumn(ColumnId.selectionColumn.getIndex()).setCellRenderer(new SelectionCellRenderer());
		isCmodel.getColumn(ColumnId.stateColumn.getIndex()).setCellRenderer(new StateCellRenderer());
		isCmodel.getColumn(ColumnId.fileNameColumn.getIndex()).setCellRenderer(new FileNameCellRenderer());
		isCmodel.getColumn(ColumnId.dateColumn.getIndex()).setCellRenderer(new DateCellRenderer());
	}

	/**
	 * A failed delete is only logged, and only when the logger is set; no exception reaches the
	 * caller.
	 */
	public void deleteFile(ExportOptions item) {
		try {
			Files.delete(Paths.get(item.getFilePath()));
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(strings[35] + item.getFilePath() + "\n" + e.toString());
			}
		}
	}
	
	/**
	 * Gives up silently unless the item has a project whose content has both settings and a
	 * container. The storage location is chosen by validation status: a null status selects the
	 * subscriptions location, and any other status selects the validation location.
	 */
	public void resetItem(ExportOptions item) {
		ContentProject currentProject = Workbench.getInstance().getWorkspace().getSession().getCurrentProject();
		ContentProject project = item.getProject(true);
		if (project == null) return;
		AudioContent audio = project.getContent();
		if (audio == null) return;
		if (audio.getSettings() == null || audio.getContainer() == null) return;
		audio.setLocked(true);
		ChangeOrigin contextType = item.getValidationStatus() == null
				? ChangeOrigin.Subscriptions
				: ChangeOrigin.ValidationProcess;
		AppSettings settings = audio.getSettings();
		// The replacement is built from the item's path before that file is deleted below.
		AudioContent replacement = AudioContent.create(settings.getLocation(contextType), item.getPath());
		item.setChecked(false);
		try {
			Files.delete(item.getPath());
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(strings[26] + item.getFilePath() + "\n" + e.toString());
			}
		}

		replacement.setLocked(true);
		// The container entry is swapped only when the replacement has non-empty info; otherwise
		// the original content just stays locked.
		if (!replacement.getInfo().isEmpty()) {
			audio.getContainer().replace(replacement.getHandle(), currentProject, true);
		}
	}

	/**
	 * Fetches the validator into filterState first, because updateAll reads it. Each item then
	 * goes through addItem, so invalid items are dropped and a later duplicate path replaces an
	 * earlier one.
	 */
	public void setItems(@ParamMemberTarget final List<ExportOptions> importedItems) {
		filterState = AppContext3.getInstance().getValidatingWatcher().getValidator();
		
		int[] markers = getGuard();
		items.clear();
		for (ExportOptions item: importedItems) {
			addItem(item);
		}
	}
	
	/**
	 * After refresh, sorts unloaded items into two groups. Items with a null validation status are
	 * counted as ignored. PENDING items that the validator allows are queued, but only while it is
	 * in validation mode. Each non-empty group raises one popup.
	 */
	public void updateAll() {
		refresh(false);
		int ignored = 0;
		List<ExportOptions> waiting = new ArrayList<>();
		for (ExportOptions item : items) {
			if (item.isLoaded(false)) {
				continue;
			}
			ShareActionHandler state = filterState;
			if (item.getValidationStatus() != null) {
				if (item.getValidationStatus() == EntryStatus.PENDING && state != null && state.isAllowed(item)) {
					if (state.isValidationMode()) {
						waiting.add(item);
					}
				}
			} else {
				++ignored;
			}
		}
		
		FileValidationWatcher watcher = AppContext3.getInstance().getValidatingWatcher();
		if (ignored > 0) {
			ActionFactory2 notifier = controller.getActions();
			notifier.showItemPopup(notifier.createMessage(
					Messages.get(strings[17], ignored),
					Messages.get(strings[40]),
					Messages.get(strings[1]),
					(e) -> { controller.openSubscriptions(); }));
		}

		if (!waiting.isEmpty()) {
			ActionFactory2 notifier = controller.getActions();
			notifier.showItemPopup(notifier.createMessage(
					Messages.get(strings[42], waiting.size()),
					Messages.get(strings[47]),
					Messages.get(strings[29]),
					(ev) -> {
						// Re-checks PENDING when the popup action runs, because the status can
						// change between the popup appearing and the click.
						for (ExportOptions pending : waiting) {
							if (pending.getValidationStatus() == EntryStatus.PENDING) {
								watcher.validateEntry(pending, false);
							}
						}
					}));
		}
	}
	
	/**
	 * Puts each item's path into its content properties, skipping items with no project or with a
	 * transfer already running. It can then re-run visible transfers (their future is not
	 * awaited), and it always rescans subscriptions and recounts states.
	 */
	public void refresh(boolean updateListing) {
		for(ExportOptions item: items) {
			ContentProject p = item.getProject(false);
			if (p == null || ItemTransfer.findTransfer(p) != null)
				continue; // transfer already started
			AudioContent ac = p.getContent();
			if (ac != null) {
				ac.getProperties().put(strings[12], (Object) item.getPath().toString());
			}
		}
		if (updateListing) {
			updateVisible();
		}
		loadSubscriptions();
		countByStatus(false);
	}

	/**
	 * Runs applyStatus with each visible row's current state. The result is true only if every
	 * started future yields true; with no visible rows, allOf of an empty array completes at once
	 * with true.
	 */
	public CompletableFuture<Boolean> updateVisible() {
		List<CompletableFuture<Void> > futures = new LinkedList<CompletableFuture<Void> >();
		AtomicBoolean allSucceeded = new AtomicBoolean(true);
		for(int i = getItemCount()-1; i>=0; i--) {
			ExportOptions item = getItem(i);
			int ri = sorter.convertRowIndexToView(i);
			if (ri > -1) {
				Log.logger.debug(strings[8]);
				futures.add(this.applyStatus(item, item.getState()).thenAccept(result -> {
					if (!result) {
						allSucceeded.set(false);
					}
				}));
			}
		}
		// The model is reset right after the futures are queued, without waiting for them to
		// finish.
		clearRows();
		return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
				.thenApply(v -> allSucceeded.get());
	}

	/**
	 * Deleted items are removed from the last index down, so removing one row does not shift the
	 * indexes still to be visited.
	 */
	public void exportReport() {

		for(int i = getItemCount()-1; i>=0; i--) {
			ExportOptions item = getItem(i);
			if (item.getState() == EntryState.DELETED) {
				removeAt(i);
			}
		}
		ActionCommand cmd = EventBus.getInstance().getCurrentCommand();
		Path p = Paths.get(getSettings().getDataDir()).resolve(strings[14]);
		writeReport(p, reportData);
		appendLines(p, new String[] {""} );
	}
	
	private void appendLines(@ParamMemberTarget Path p, @ParamMemberTarget String[] selected) {

	}

	/**
	 * Writes header lines (version, current time in milliseconds, and the path and flags from
	 * data), then one line per non-deleted subscription item, then data's entries. The separator
	 * matches the one loadItems splits on. An IOException is logged and the partial file is left
	 * in place.
	 */
	private void writeReport(@ParamMemberTarget Path path, @ParamMemberTarget FileInfo data) {
		try {
			boolean readOnly = data.readOnly;
			boolean hidden = data.hidden;
			Path proPath = data.path;
			try (PrintWriter wr = new PrintWriter(new FileWriter(path.toFile()))) {
	            String spl = strings[33];
	            wr.println(strings[37]);
	    		String currentVersion = getSettings().getVersionString();
		        wr.println(strings[30] + spl + currentVersion);
		        long currentTime = Calendar.getInstance().getTimeInMillis();
		        wr.println(strings[28] + spl + currentTime);
	            wr.println(strings[9] + spl + proPath);
	            wr.println(strings[0] + spl + hidden);
	            wr.println(strings[10] + spl + readOnly);
	            wr.println(strings[31]);
	            wr.println(strings[16]);
	            for(int i = 0, jmax = getItemCount(); i < jmax; i++) {
	            	ExportOptions item = getItem(i);
	            	if (item.getState() == EntryState.DELETED) continue;
	            	// Only items whose origin is Subscriptions are written; autoload and other
	            	// origins are left out of the report.
	            	if (item.getOrigin() == ChangeOrigin.Subscriptions) wr.println(item.toLine(spl));
	            }
	            wr.println(strings[3]);
	            wr.println(strings[41]);
	            for (String ent: data.entries) {
	            	wr.println(ent);
	            }
	            wr.println(strings[6]);
			}
		} catch (IOException e1) {
			Logger logger = Log.logger;
			Throwable throwable = e1;
			logger.error(strings[5] + Log.format(throwable));
		}
	}

	public void hideColumn(int column) {
		if (tableModel == null) {
			return;
		}
		table.getColumnModel().getColumn(column).setPreferredWidth(0);
		table.getColumnModel().getColumn(column).setMinWidth(0);
		table.getColumnModel().getColumn(column).setMaxWidth(0);
	}
	
	public void clearRows() {
		if (tableModel == null) {
			return;
		}
		tableModel.reset();
	}

	/**
	 * With 3 items and a new path, the item is appended and the insert for row 3 is fired. If the
	 * path already exists at index 1, the old entry is removed, the new one is marked OUTDATED and
	 * appended at the end, and an update for row 1 is fired. An invalid item is dropped, even
	 * after an old entry with its path has been removed.
	 */
	public void addItem(ExportOptions item) {
		int[] markers = getGuard();
		Log.logger.info(strings[45], item.getName(), item.getDate(false), item.getPath());
		boolean updated = false;
		int originalCount = items.size();
		int rowIndex = originalCount;
		ExportOptions old = findByPath(item.getPath());
		if (old != null) {
			updated = true;
			item.setState(EntryState.OUTDATED);
			rowIndex = items.indexOf(old);
			items.remove(old);
		}

		if (item.isValid()) {
			items.add(item);
		} else {
			return;
		}

		if (!updated) {
			tableModel.fireTableRowsInserted(originalCount, originalCount);
		} else {
			tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	/**
	 * Compares with Path.equals, so the stored path and the argument must have the same form (for
	 * example both absolute) to match.
	 */
	@ParamMemberTargetAlt
	public ExportOptions findByPath(@ParamMemberTargetAlt Path path) {
		int[] markers = getGuard();
		if (path == null)
			return null;
		for (ExportOptions item : items) {
			if (item.getPath().equals(path))
				return item;
		}
		return null;
	}
	
	@Deprecated
	public ExportOptions findByPathString(String path) {
		return findByPath(Paths.get(path).toAbsolutePath());
	}

	public ExportOptions getItem(int row) {
		return items.get(row);
	}

	public int getItemCount() {
		return items.size();
	}
	
	// a double click on a row checks or unchecks its item (GUESS: the selection column shows the check)
	void toggleSelectedItem() {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		// Sorting and filtering make view rows differ from model rows; for example, view row 0 may
		// be model row 4.
		int index = table.convertRowIndexToModel(row);
		ExportOptions item = getItem(index);
		item.setChecked(!item.isChecked());
		tableModel.fireTableRowsUpdated(index, index);
	}

	public void removeAll() {
		int oldSize = items.size();
		items.clear();
		// Skipped when empty, because the range 0 to -1 would be invalid.
		if (oldSize > 0)
			tableModel.fireTableRowsDeleted(0, oldSize - 1);
	}

	/**
	 * Text filters are regexes on the origin and name columns, ANDed with rowFilter. When useCase
	 * is set, each report entry becomes a regex on the case column; the one special entry becomes
	 * an ItemCaseFilter instead. These are ORed together and then ANDed with the text filter.
	 */
	public void applyFilter(String remote, String user, boolean exact, boolean useCase) {
		List<RowFilter<ItemTableModel2, Object>> parts = new ArrayList<>(3);
		RowFilter<ItemTableModel2, Object> remoteFilter = null, userFilter = null;
		
		if (!remote.isEmpty()) {
			String pattern = exact ? strings[43] + remote + strings[39] + remote + strings[7] : remote;
			remoteFilter = RowFilter.regexFilter(Pattern.compile(pattern,
					Pattern.CASE_INSENSITIVE).toString(),
					ColumnId.originColumn.getIndex());
		}
		
		if (!user.isEmpty()) {
			String pattern = exact ? user: strings[15] + user + strings[27];
			userFilter = RowFilter.regexFilter(
					pattern,
					ColumnId.nameColumn.getIndex());
		}

		if (remoteFilter != null) {
			parts.add(remoteFilter);
		}
		if (userFilter != null) {
			parts.add(userFilter);
		}
		parts.add(rowFilter);
		
		RowFilter<ItemTableModel2, Object> filter = RowFilter.andFilter(parts);
		sorter.setRowFilter(filter);
		if (useCase) {
			List<String> report = reportData.entries;
			List<RowFilter<ItemTableModel2, Object>> caseListing = new ArrayList<>(report.size());
			if (!report.isEmpty()) {
				for (String searchCase : report) {
					RowFilter<ItemTableModel2, Object> part = null;
					if (strings[11].equals(searchCase)) {
						part = new ItemCaseFilter(this);
					} else {
						part = RowFilter.regexFilter(searchCase, ColumnId.caseColumn.getIndex());
					}
					if (part != null) {
						caseListing.add(part);
					}
				}
			}
			// RowFilter.orFilter over an empty list includes no row, so with no report entries
			// every row is hidden.
			RowFilter<ItemTableModel2, Object> caseFilter = RowFilter.orFilter(caseListing);
			List<RowFilter<ItemTableModel2, Object> > all = new ArrayList<RowFilter<ItemTableModel2, Object> >(report.size());
			if (filter != null) {
				all.add(filter);
			}
			if (caseFilter != null) {
				all.add(caseFilter);
			}
			sorter.setRowFilter(RowFilter.andFilter(all));
		}
	}

	/**
	 * Marks each model row as filtered out when its view index is -1. The current sorter filter
	 * must be set before this is called.
	 */
	public void updateVisibility() {
		int[] markers = getGuard();
		for (int i = 0; i < items.size(); ++i) {
			items.get(i).setFilteredOut(sorter.convertRowIndexToView(i) == -1);
		}
	}

	/**
	 * A row at or past the end is ignored.
	 */
	public void removeAt(int row) {
		if (row < items.size()) {
			items.remove(row);
			tableModel.fireTableRowsDeleted(row, row);
		}
	}
	
	public void remove(ExportOptions item) {
		if (items.contains(item))
			removeAt(items.indexOf(item));
	}
	
	/**
	 * Items that are excluded are not counted. With two NEW items and one DELETED item, the NEW
	 * slot holds 2 and the DELETED slot holds 1. Each state's getIndex must lie below the number
	 * of EntryState constants. When update is set, the check mark is also reset from the state.
	 */
	@ClassOnly
	public int[] countByStatus(boolean update) {
		int[] guarded = getGuard();
		int[] result = new int[EntryState.values().length];
		for (ExportOptions item : items) {
			if (item.isExcluded()) continue;
			EntryState status = item.getState();
			++result[status.getIndex()];
			if (update) {
				switch (status) {
					case NEW:
					case OUTDATED:
						item.setChecked(true);
						continue;
					case DELETED:
					case ERROR:
					case UP_TO_DATE:
					case UNDEFINED:
						item.setChecked(false);
						break;
					default:
						break;
				}
			}
		}
		return result;
	}
	
	@ParamMemberTarget
	public static List<ExportOptions> loadItems(@ParamMemberTarget File path, @ParamMemberTargetAlt ActionCommand action) {
		int[] markers = getGuard();
		List<ExportOptions> imported = new ArrayList<>();
		if (!path.exists())
			return imported;

		final String tag = strings[4];
		try {
			try (BufferedReader br = new BufferedReader(new FileReader(path))) {
				String line = "";
				while (line != null) {
					String[] parts = line.split(strings[33]);
					String t = parts[0];
					if (t.equals(strings[19])) {
						// report entries up to the closing marker
						List<String> report = new ArrayList<>();
						// Collects lines up to the closing marker or the end of the file; the
						// closing marker itself is consumed and not stored.
						while ((line = br.readLine()) != null && !line.equals(strings[36])) {
							report.add(line);
						}
						reportData.entries = report;
					} else if (t.equals(strings[22])) {
						// one item per line up to the closing marker
						while ((line = br.readLine()) != null && !line.equals(strings[23])) {
							// Lines that fromLine cannot parse come back as null and are skipped.
							ExportOptions exportOptions = ExportOptions.fromLine(line, action);
							if (exportOptions != null) {
								imported.add(exportOptions);
							}
						}
						line = br.readLine();
					} else if (t.equals(strings[25])) {
						while ((line = br.readLine()) != null && !t.equals(strings[44])) {
							parts = line.split(strings[33]);
							t = parts[0];
						}
					} else {
						line = br.readLine();
					}
				}
			}
		} catch (Exception e) {
			Logger logger = Log.logger;
			Throwable throwable = e;
			logger.error(strings[34] + Log.format(throwable));
		}
		return imported;
	}
	
	public List<WeakReference<DispatchEvent> > getListeners(ExportOptions item) {
		return listeners.get(item);
	};

	/**
	 * Creates the per-item list on the first registration; items are looked up by equals and
	 * hashCode through the HashMap.
	 */
	public void addListener(ExportOptions item, DispatchEvent event) {
		List<WeakReference<DispatchEvent> > storage = listeners.get(item);
		if (storage == null) {
			storage = new ArrayList<WeakReference<DispatchEvent> >();
			listeners.put(item, storage);
		}
		storage.add(new WeakReference<DispatchEvent>(event));
	}
	
	/**
	 * Shows one popup for each registered event still reachable.
	 */
	public void fireListeners(ExportOptions item) {
		int[] markers = getGuard();
		if (getListeners(item) == null) return;
		for (WeakReference<DispatchEvent> weakListener : getListeners(item)) {
			DispatchEvent listener = weakListener.get();
			if (listener != null) {
				AppContext3.getInstance().getActions().showItemPopup(AppContext3.getInstance().getActions().addItem(listener));
			}
		}
	}

	public void logItems() {
		int[] markers = getGuard();
		System.out.println(strings[2]);
		for (ExportOptions item: items) {
			Logger logger = Log.logger;
			String debug = item.getPath() + strings[38] + item.getValidationStatus() + strings[13] + item.getState() + strings[13] + item.getSize();
			logger.debug(debug);
		}
	}

	@ParamMemberTargetAlt
	ExportOptions addOrUpdate(@ParamMemberTarget Path path, @ParamMemberTargetAlt ChangeOrigin action) {
		int[] markers = getGuard();
		ExportOptions existing = findByPath(path);
		if (!path.toFile().exists()) {
			if (existing != null) {
				existing.changeState(EntryState.DELETED);
			}
			return existing;
		}

		if (action == null) {
			action = detectSource(path);
		}

		ExportOptions updated = ExportOptions.fromPath(path, action);
		if (existing == null) {
			updated.setState(EntryState.NEW);
			updated.setCommand(EventBus.getInstance().getCurrentCommand());
			addItem(updated);
			return updated;
		} else if (existing.isLoaded(false)) {
			syncStatus(updated, existing);
			return existing;
		} else {
			existing.copyFrom(updated);
			existing.setState(EntryState.NEW);
			return existing;
		}
	}

	@ParamMemberTarget
	private ChangeOrigin detectSource(@ParamMemberTargetAlt Path p) {
		if (p == null) {
			return ChangeOrigin.NULL;
		} else if (isSubscriptionPath(p)) {
			return ChangeOrigin.Subscriptions;
		} else if (isAutoloadPath(p)) {
			return ChangeOrigin.AutoloadFiles;
		} else {
			return ChangeOrigin.NULL;
		}
	}

	private boolean isSubscriptionPath(Path path) {
		Path subsDir = AppContext.getInstance().getSubscriptionsDir();
		if (path.startsWith(subsDir)) {
			Log.logger.info(strings[18], path);
			return true;
		}
		return false;
	}

	private boolean isAutoloadPath(Path path) {
		int[] markers = getGuard();
		EventBus controller = EventBus.getInstance();
		if (controller == null)
			return false;
		for (ActionCommand action : controller.getCommands()) {
			for (Path rPath : action.getAutoload().getPaths()) {
				if (path.startsWith(rPath)) {
					Log.logger.info(strings[24], path);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The dates are compared with remote first. Equal dates with a matching non-null remote
	 * validation status give UP_TO_DATE. A later remote date, or a non-null remote status that
	 * differs from local, copies remote into local and marks it OUTDATED. Anything else gives
	 * UP_TO_DATE.
	 */
	public void syncStatus(ExportOptions remote, ExportOptions local) {
		int[] markers = getGuard();
		final Date dateLocal = remote.getDate(false);
		final Date dateRemote = local.getDate(false);
		final boolean statusMatch = local.getValidationStatus() == remote.getValidationStatus();
		final int dateCmp = dateLocal.compareTo(dateRemote);
		if (dateCmp == 0 && remote.getValidationStatus() != null && statusMatch) {
			local.setState(EntryState.UP_TO_DATE);
		} else if (dateCmp > 0 || remote.getValidationStatus() != null && !statusMatch) {
			local.copyFrom(remote);
			local.setState(EntryState.OUTDATED);
		} else {
			local.setState(EntryState.UP_TO_DATE);
		}
	}
	
	/**
	 * Returns silently when the subscriptions directory is unset or missing. If the walk fails,
	 * the error is logged and the matches gathered before the failure are still merged.
	 */
	void loadSubscriptions() {
		int[] markers = getGuard();
		AppLogger appLogger = AppContext.appLogger;
		Path pathToWalk = AppContext.getInstance().getSubscriptionsDir();
		if (pathToWalk == null || !pathToWalk.toFile().exists()) {
			return;
		}

		String pathTmpl = appLogger.getPattern();
		LoggingPathCollector ms = new LoggingPathCollector(strings[32] + pathTmpl);
		try {
			Files.walkFileTree(pathToWalk, ms);
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
		}
		
		for (String subscription : ms.matches) {
			addOrUpdate(Paths.get(subscription), ChangeOrigin.Subscriptions);
		}
	}

	public ExportOptions findByEntry(@ParamMemberTargetAlt AudioContent audio) {
		int[] markers = getGuard();
		if (audio == null) return null;
		for (ExportOptions item: items) {
			AudioContent xyz = item.getContent(true);
			// Compares by identity, so only the same content instance matches, not an equal one.
			if (xyz == audio) {
				return item;
			}
		}
		return null;
	}

	@ParamMemberTarget
	public List<ExportOptions> filterItems(@ParamMemberTargetAlt final ActionCommand currentCommand, boolean nonEnabled, boolean localValid) {
		int[] markers = getGuard();
		List<ExportOptions> filtered = new ArrayList<ExportOptions>();
		for(ExportOptions item: items) {
			if (item.isOrphaned() || item.getCommand() != currentCommand) {
				continue;
			}
			if (localValid && !item.isLocallyValid()) {
				continue;
			}
			if (nonEnabled && item.isLoaded(true)) {
				continue;
			}
			filtered.add(item);
		}
		return filtered;
	}
	
	/**
	 * IGNORE falls through into the UNKNOWN case's break, so it still reports true. UPDATE and
	 * SUBSCRIBE start a refresh through applyStatus, but its future is not awaited.
	 */
	public boolean applyAction(ExportOptions target, ItemAction action) {
		int[] markers = getGuard();
		if (!canApply(target, action)) {
			return false;
		}
		
		boolean applied = false;
		switch (action) {
		case IGNORE:
			target.setIgnored(true);
			target.setChecked(false);
			ItemTransfer.release(target, target.getPath(), true);
			applied = true;
		case UNKNOWN:
		default:
			break;
		case UPDATE:
		case SUBSCRIBE:
			target.setChecked(true);
			target.setIgnored(false);
			if (!target.isInitialized()) {
				target.setState(EntryState.NEW);
			}
			this.applyStatus(target, EntryState.NEW);
			applied = true;
			break;
		}
		
		return applied;
	}

	/**
	 * Refuses items with no document, and refuses IGNORE for an autoload item unless that item is
	 * already DELETED.
	 */
	public static boolean canApply(ExportOptions item, ItemAction action) {
		Document3 doc = item.getDocument();
		if (doc == null ||
				item.getOrigin() == ChangeOrigin.AutoloadFiles && action == ItemAction.IGNORE && item.getState() != EntryState.DELETED) {
			return false;
		}
		return true;
	}

	/**
	 * NEW and OUTDATED release the item and start a transfer. DELETED releases the item, removes
	 * it, and completes with true. Other states are only logged. An orphaned item is released
	 * whatever its state. A NEW item whose refreshed date is null or the epoch start completes
	 * with false and no transfer.
	 */
	public CompletableFuture<Boolean> applyStatus(ExportOptions item, EntryState status) {
		int[] markers = getGuard();
		boolean updateEntries = false, refreshEntry = false, removeFromList = false;
		switch (status) {
		case OUTDATED:
		case NEW:
			updateEntries = true;
			refreshEntry = true;
			break;
		case DELETED:
			updateEntries = true;
			removeFromList = true;
			break;
		case ERROR:
		case UP_TO_DATE:
		case UNDEFINED:
		default:
			Logger logger = Log.logger;
			String simpleName = status.toString();
			logger.debug(strings[21] + simpleName);
			break;
		}

		if (item.isOrphaned()) {
			updateEntries = true;
		}
		if (updateEntries) {
			ItemTransfer.release(item, item.getPath(), true);
		}
		if (removeFromList) {
			remove(item);
			return CompletableFuture.completedFuture(true);
		}
		
		if (refreshEntry) {
			item.refreshDate();
			CompletableFuture<Boolean> future = null;
			final Date dateLocal = item.getDate(false);
			if (dateLocal != null && !CollectionUtils.isSame(dateLocal, new Date(0))) {
				future = ItemTransfer.start(ItemTransfer.createEvent(item), item, controller);
				return future;
			} else {
				Log.logger.warn(strings[46], item.getPath());
				return  CompletableFuture.completedFuture(false);
			}
		}
		return CompletableFuture.completedFuture(false);
	}

	/**
	 * Does nothing when no item holds this exact content instance; otherwise marks that item
	 * OUTDATED and clears the content's share property.
	 */
	public void markOutdated(@ParamMemberTargetAlt AudioContent updated, @ParamMemberTarget ItemActionType actionType) {
		ExportOptions status = findByEntry(updated);
		if (status == null) return;
		status.updateState(EntryState.OUTDATED);
		if (updated.getShareName() != "") {
			updated.setActionState(actionType, true);
		}
		updated.setProperty(ActionKey.SHARE, (Object) null);
	}
	
	/**
	 * The consumer sees a snapshot of the list, so it may add or remove items without breaking the
	 * loop.
	 */
	public void forEachItem(@ParamMemberTarget Consumer<ExportOptions> iterator) {
		int[] markers = getGuard();
		for (ExportOptions item : items) {
			iterator.accept(item);
		};
	}

	private static int[] guard;
	private static final String[] strings;

	/**
	 * Replaces the one array shared by all instances and static methods; the static initializer
	 * sets it to null.
	 */
	public static void setGuard(int[] guarded) {
		guard = guarded;
	}

	public static int[] getGuard() {
		return guard;
	}

	// decodes the string table from two length-prefixed blobs
	static {
		// Fills the 48-slot table that this class's messages, markers and separators index into,
		// then sets tag, settingsHolder and reportData. All of this runs before any instance or
		// static method can use them.
		String[] decoded = new String[48];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\t';
		setGuard(null);
		int offset = -1;
		int key = 56;
		boolean secondBlob = false;
		while (true) {
			offset++;
			String chunk = blob.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 123;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The length of the next chunk is read from the character just after the current one.
			// When the first blob is used up, the loop switches to the second blob with its own
			// key, and it stops after that one.
			if ((offset += chunkLength) < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '.';
			offset = -1;
			key = 9;
			secondBlob = true;
		}
		strings = decoded;
		tag = strings[20];
		settingsHolder = new ResourceLocator();
		reportData = new FileInfo();
	}

}
