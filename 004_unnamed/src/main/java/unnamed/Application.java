package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JFrame;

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
	public Object license;
	public boolean viewerMode;
	public boolean restricted;
	// the selection dialogs open now
	private final List<SelectionDialog> dialogs = new ArrayList<>();
	// the key handler that sees the keys before the focused component
	private KeyEventDispatcher keyDispatcher;

	public Application() {
		instance = this;
	}

	public boolean addDialog(SelectionDialog selectionDialog) {
		return dialogs.add(selectionDialog);
	}

	public void addNode(SphereItem sphereItem) {
	}

	public static boolean anyMatch(Predicate<Application> predicate) {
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

	public static Optional<Application> findInstance() {
		return Optional.ofNullable(instance);
	}

	public void setKeyHandler(KeyHandler handler) {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if (keyDispatcher != null) {
			manager.removeKeyEventDispatcher(keyDispatcher);
		}
		keyDispatcher = handler == null ? null : handler::handleKey;
		if (keyDispatcher != null) {
			manager.addKeyEventDispatcher(keyDispatcher);
		}
	}

	public void fire(CommandType commandType, CacheEntry cacheEntry) {
		AppContext4.getInstance().execute(commandType, cacheEntry);
	}

	public static Object getActions() {
		return actions;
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

	public static Application getInstance() {
		return instance;
	}

	public Object getLicense() {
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

	public List<Setting2> createMenuItems(ActionSource binder) {
		return null;
	}

	public List<Setting2> buildMenuItems(ActionSource binder, ItemState duplicateEnabled, ItemState groupVisible, ItemState pivotsVisible, ItemState unsharedPointsVisible, ItemState statisticsVisible, ItemState smoothingVisible, ItemState updateCurveVisible, ItemState deleteEnabled) {
		return null;
	}

	public void addStatisticsItems(ActionSource binder, List<Setting2> settings) {
	}

	public List<Setting2> createDefaultItems(ActionSource binder) {
		return null;
	}

	public List<Setting2> buildDefaultItems(ActionSource binder, ItemState machineVisible, ItemState instrVisible, ItemState dataVisible, ItemState statusVisible) {
		return null;
	}

	public ValueSetting createSelectableItem(ActionSource binder, ItemState instrVisible) {
		return null;
	}
}
