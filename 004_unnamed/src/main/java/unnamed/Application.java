package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * The running application. Making one makes it the current instance and tells every subscriber
 * about it.
 */
public class Application {
	public static boolean gridAllowed;
	public static boolean previewAllowed;
	public Setting2 defaultItem;
	public Integer buttonWidth;
	public Object lockHandler;
	public Object active;
	public static Object context;
	public static Application instance;
	public Object id;
	public static Object actions;
	public float pointSize;
	public JFrame frame;
	// the licence the application holds, none until one is read (nothing here makes one)
	public License license;
	public boolean viewerMode;
	public boolean restricted;
	// the selection dialogs open now
	private final List<SelectionDialog> dialogs = new ArrayList<>();
	// the key handler that sees the keys before the focused component
	private KeyEventDispatcher keyDispatcher;

	public Application() {
		// This is set before the subscribers run, so a subscriber that calls getInstance() sees
		// this object.
		instance = this;
		// The list is copy-on-write, so a subscriber that subscribes another during this loop
		// raises no ConcurrentModificationException. The new one is not in this pass; subscribe
		// tells it at once instead, since instance is already set.
		for (Consumer<Application> subscriber : subscribers)
			subscriber.accept(this);
	}

	// listeners that read the application's settings: told at once when an application runs, else when one is made.
	// GUESS: the topic (which settings they read) is not kept apart
	private static final List<Consumer<Application>> subscribers = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static void subscribe(Consumer<Application> subscriber, TextLabel topic) {
		// The subscriber is added before the immediate call. A subscriber added while an
		// application exists is therefore told now and again for every later application.
		subscribers.add(subscriber);
		if (instance != null)
			subscriber.accept(instance);
	}

	// the application's named cursors
	private final CursorSet cursors = new CursorSet();

	public CursorSet getMode() {
		return cursors;
	}

	public boolean addDialog(SelectionDialog selectionDialog) {
		return dialogs.add(selectionDialog);
	}

	public void addNode(SphereItem sphereItem) {
	}

	public static boolean anyMatch(Predicate<Application> predicate) {
		// This is false when no application has been made, and the predicate is then never called.
		return instance != null && predicate.test(instance);
	}

	public void applyEntry(AnchorLink anchorLink, Object value, Object value2) {
	}

	public void applyEntry(CacheEntry cacheEntry, Object value, Object value2) {
	}

	public Object dialogShown(ConfirmDialog confirmDialog) {
		return null;
	}

	public Object dialogShown(ConfirmDialog2 confirmDialog2) {
		return null;
	}

	public void fieldFocusGained() {
	}

	public void fieldFocusLost() {
	}

	// the bus the windows subscribe to for application messages: the default one
	public static EventBus getMessageBus() {
		return EventBus.getDefault();
	}

	/**
	 * Empty until the first Application is constructed.
	 */
	public static Optional<Application> findInstance() {
		return Optional.ofNullable(instance);
	}

	public void setKeyHandler(KeyHandler handler) {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Only one dispatcher is installed at a time. The old one is removed first, so repeated
		// calls don't stack handlers, and a null handler just removes it.
		if (keyDispatcher != null) {
			manager.removeKeyEventDispatcher(keyDispatcher);
		}
		// The method reference makes a new object on each call. It is kept in the field because
		// removeKeyEventDispatcher needs that same object.
		keyDispatcher = handler == null ? null : handler::handleKey;
		if (keyDispatcher != null) {
			manager.addKeyEventDispatcher(keyDispatcher);
		}
	}

	public void fire(CommandType commandType, CacheEntry cacheEntry) {
		AppContext4.getInstance().execute(commandType, cacheEntry);
	}

	// the commands run on the application's context (as fire(..) sends them)
	public static AppContext4 getActions() {
		return AppContext4.getInstance();
	}

	public Object getActive() {
		return active;
	}

	public static Object getContext() {
		return context;
	}

	// the running application: the one made last
	public static Application getCurrent() {
		return instance;
	}

	public JFrame getFrame() {
		return frame;
	}

	public Object getId() {
		return id;
	}

	// the group item's details in a dialog over the main frame: its name, its type and its label
	public void showDetails(GroupItem item) {
		new DetailDialog(item.getName(), item.getTypeName(), item.getLabel(), getFrame()).setVisible(true);
	}

	public static Application getInstance() {
		return instance;
	}

	public License getLicense() {
		return license;
	}

	public float getPointSize() {
		return pointSize;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public boolean isViewerMode() {
		return viewerMode;
	}

	public void onFocusGained(OptionsDialog3 optionsDialog3) {
	}

	public void onFocusLost(OptionsDialog3 optionsDialog3) {
	}

	public void registerCallback(Item2 callback) {
	}

	public boolean removeDialog(SelectionDialog selectionDialog) {
		return dialogs.remove(selectionDialog);
	}

	// the edit menu of an item: the full list with every entry enabled
	public List<Setting2> createMenuItems(ActionSource binder) {
		// Every state is ENABLED, so no group is left out.
		return buildMenuItems(binder, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
	}

	// the base gives only the pivot and statistics entries its subclasses supply; they add theirs to this list
	public List<Setting2> buildMenuItems(ActionSource binder, ItemState duplicateEnabled, ItemState groupVisible, ItemState pivotsVisible, ItemState unsharedPointsVisible, ItemState statisticsVisible, ItemState smoothingVisible, ItemState updateCurveVisible, ItemState deleteEnabled) {
		// A new list on each call, so callers and subclasses may add to it.
		List<Setting2> settings = new ArrayList<>();
		// A group is dropped only for HIDDEN; ENABLED and any other state keep it. Pivot entries
		// come before statistics entries.
		if (pivotsVisible != ItemState.HIDDEN)
			addPivotItems(binder, settings);
		if (statisticsVisible != ItemState.HIDDEN)
			addStatisticsItems(binder, settings);
		return settings;
	}

	public void addStatisticsItems(ActionSource binder, List<Setting2> settings) {
	}

	public List<Setting2> createDefaultItems(ActionSource binder) {
		return buildDefaultItems(binder, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
	}

	public List<Setting2> buildDefaultItems(ActionSource binder, ItemState machineVisible, ItemState instrVisible, ItemState dataVisible, ItemState statusVisible) {
		// A fresh empty list on each call.
		return new ArrayList<>();
	}

	// the lock toggle of an item (key GUESS: PropagateKind.LOCK, as DataMenuProvider's lock item)
	public ValueSetting createSelectableItem(ActionSource binder, ItemState instrVisible) {
		return new ValueSetting(Messages.EMPTY, PropagateKind.LOCK, binder);
	}

	// the same lists under the names DataMenuProvider overrides
	public List<Setting2> listBasicActions(ActionSource source, ItemState firstState, ItemState secondState, ItemState thirdState, ItemState fourthState) {
		return buildDefaultItems(source, firstState, secondState, thirdState, fourthState);
	}

	public List<Setting2> listContextItems(ActionSource source) {
		return createDefaultItems(source);
	}

	public List<Setting2> listEditItems(ActionSource source) {
		return createMenuItems(source);
	}

	public List<Setting2> listActions(ActionSource source, ItemState duplicateEnabled, ItemState groupVisible, ItemState pivotsVisible, ItemState unsharedPointsVisible, ItemState statisticsVisible, ItemState smoothingVisible, ItemState updateCurveVisible, ItemState deleteEnabled) {
		return buildMenuItems(source, duplicateEnabled, groupVisible, pivotsVisible, unsharedPointsVisible, statisticsVisible, smoothingVisible, updateCurveVisible, deleteEnabled);
	}

	public ValueSetting createLockItem(ActionSource source, ItemState defaultItem) {
		return createSelectableItem(source, defaultItem);
	}

	public List<Setting2> listHiddenItems(ActionSource source) {
		// HIDDEN goes only to the first state; the other three are ENABLED.
		return listBasicActions(source, ItemState.HIDDEN, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
	}

	public Setting2 getDefaultItem(ItemState bitState, ItemState yearItem, ActionSource source) {
		return defaultItem;
	}

	protected void addPivotItems(ActionSource source, List<Setting2> items) {
	}
}
