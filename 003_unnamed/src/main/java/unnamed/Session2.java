package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Function;

public class Session2 {

	private final ChangeNotifier notifier = new ChangeNotifier(this);
	/**
	 * kept in order of selection without duplicates; guarded by this session's lock
	 */
	private final List<Object> selection = new ArrayList<>();
	private final Map<InputType, InputChannel> inputChannels = new EnumMap<>(InputType.class);
	private LargeTextNode activeNode;
	private PickResult2 lastInput;
	// how points are written in the session's tables (GUESS: kept with the session, as 004 AppContext3.getFormat)
	private final Settings2 formatSettings = new Settings2();
	// how the shapes' selected handles and outlines are drawn (the handle style the 002/004 tools draw with)
	private final HandleStyle style = new HandleStyle(Color.GREEN, Color.BLACK, null, new BasicStroke(1),
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f), null, null);

	Session2(SingletonHolder holder) {
	}

	public static Session2 getInstance() {
		return SingletonHolder.instance;
	}

	public static Session2 get() {
		return getInstance();
	}

	public static Session2 instance() {
		return getInstance();
	}

	public static Session2 current() {
		return getInstance();
	}

	public synchronized List<Object> getSelection() {
		// a copy taken under the lock, so callers can walk it without the lock and cannot change
		// the selection
		return Collections.unmodifiableList(new ArrayList<>(selection));
	}

	public void select(List<?> rows, boolean replace, Object source) {
		// rows already selected are skipped, keeping the order in which rows were first selected
		synchronized (this) {
			if (replace) {
				selection.clear();
			}
			for (Object row : rows) {
				if (!selection.contains(row)) {
					selection.add(row);
				}
			}
		}
		// observers are told outside the lock, and every call notifies them, even one that changed
		// nothing
		notifier.notifyChange(null);
	}

	// makes the object the only one selected; none is selected when it is null
	public void select(Object row) {
		select(row == null ? Collections.emptyList() : Collections.singletonList(row), true, null);
	}

	// records the page the user picked in the scene tree as the session's selection
	public void record(Item2 page) {
		select(page);
	}

	// the object selected first, the one the session works on; null while nothing is selected
	public static Object active() {
		List<Object> selected = getInstance().getSelection();
		// relies on the selection keeping its order: the earliest selected object is the active
		// one
		return selected.isEmpty() ? null : selected.get(0);
	}

	// the first selected item of the document tree; null while none is selected
	public static Item4 getCurrentItem() {
		for (Object selected : getInstance().getSelection()) {
			if (selected instanceof Item4) {
				return (Item4) selected;
			}
		}
		return null;
	}

	// the current item; with orRoot, the root of the session's tree while no item is selected
	public static Item4 getCurrentItem(boolean orRoot) {
		Item4 current = getCurrentItem();
		if (current == null && orRoot) {
			NodeFactory factory = getInstance().getNodeFactory();
			current = factory != null ? factory.getRoot() : null;
		}
		return current;
	}

	// the scene the current item belongs to: the top of its tree (the tree's root while none is selected)
	public static Item4 getScene() {
		Item4 item = getCurrentItem(true);
		// climbs parent links to the top, so a selected leaf gives the root of its tree
		while (item != null && item.getParent() != null) {
			item = item.getParent();
		}
		return item;
	}

	public static Item4 getCurrent() {
		return getCurrentItem();
	}

	// the first selected feature, the one an overlay forwards to; null while none is selected
	public static Item3 getCurrentFeature() {
		for (Object selected : getInstance().getSelection()) {
			if (selected instanceof Item3) {
				return (Item3) selected;
			}
		}
		return null;
	}

	// the node of the active account's tree whose file path or name is the given one; null when none is
	public Candidate findNode(String path) {
		Candidate root = PageView.resolveNode(null);
		return root == null || path == null ? null : findNode(root, path);
	}

	/**
	 * depth-first, parent before its children; the first node whose path or name equals the given
	 * one wins
	 */
	private static Candidate findNode(Candidate node, String path) {
		if (path.equals(node.getFilePath()) || path.equals(node.getName())) {
			return node;
		}
		for (Candidate child : node.getChildren()) {
			Candidate found = findNode(child, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void refresh() {
		notifier.notifyChange(null);
	}

	// the application context the session's items are made in
	public static AppContext4 getContext() {
		return AppContext4.getInstance();
	}

	public static AppContext4 getAppContext() {
		return getContext();
	}

	// the project the session works in: the application context, which holds its configuration
	public static AppContext4 getProject() {
		return getContext();
	}

	// the first selected group configuration; null while none is selected
	public synchronized Config getCurrentConfig() {
		// synchronized because it walks the live list, not a copy
		for (Object selected : selection) {
			if (selected instanceof Config) {
				return (Config) selected;
			}
		}
		return null;
	}

	// the session is the workspace whose active configuration is the selected group's
	public static Session2 getWorkspace() {
		return getInstance();
	}

	public Config getActiveConfig() {
		return getCurrentConfig();
	}

	// the object a view selected becomes the session's selection
	public void update(Object selected) {
		select(selected);
	}

	// the views, tables and editors the windows open are kept with the services, each as the service of its class (guess)
	public void register(ModelView view) {
		Services.getInstance().register(view);
	}

	public void register(ResultTable table) {
		Services.getInstance().register(table);
	}

	public void register(FilteredResultTable table) {
		Services.getInstance().register(table);
	}

	public void addTable(ColumnTableView table) {
		Services.getInstance().register(table);
	}

	// the owner (null: none) is where the editor was opened from; it is not kept
	public void addEditor(NodeEditor editor, java.awt.Component owner) {
		Services.getInstance().register(editor);
	}

	// a cloud made in the session (StripeBuilder's overlays) joins the scene the renderers draw
	public void add(PointCloudImport2 cloud) {
		Services.getScene().add(cloud);
	}

	// the list items registered with the services; empty until one registers
	public static ListItem[] listItems(boolean all) {
		return Services.getInstance().getItems(all).toArray(new ListItem[0]);
	}

	// the formats an import can read its points in: the group configurations registered with the services (guess)
	public static ListItem[] getFormats(boolean all) {
		List<ListItem> formats = new ArrayList<>();
		for (ListItem item : Services.getInstance().getItems(all)) {
			if (item instanceof Config) {
				formats.add(item);
			}
		}
		return formats.toArray(new ListItem[0]);
	}

	// the selected configuration, else the first format registered; null while there is none
	public ListItem getDefaultFormat() {
		Config current = getCurrentConfig();
		if (current != null) {
			return current;
		}
		ListItem[] formats = getFormats(true);
		// null when nothing is selected and no configuration is registered
		return formats.length == 0 ? null : formats[0];
	}

	// the station picked in the station tree becomes the session's selection
	public void setActiveReport(ScanStation report) {
		select(report);
	}

	// the factory the context makes the session's tree nodes with
	public NodeFactory getNodeFactory() {
		return getContext().getNodeFactory();
	}

	// the folders the application works in (the application context holds them)
	public AppContext2 getPaths() {
		return AppContext2.getInstance();
	}

	// the coordinate configuration registered with the services
	public Config2 getConfig() {
		return Services.getInstance().getConfig();
	}

	public synchronized LargeTextNode getActiveNode() {
		return activeNode;
	}

	public synchronized void setActiveNode(LargeTextNode node) {
		activeNode = node;
	}

	public synchronized void addInputObserver(InputType type, Observer observer) {
		// a type's channel is made when its first observer is added and then kept, even after its
		// last observer is removed
		inputChannels.computeIfAbsent(type, t -> new InputChannel()).addObserver(observer);
	}

	public synchronized void removeInputObserver(InputType type, Observer observer) {
		InputChannel channel = inputChannels.get(type);
		if (channel != null) {
			channel.deleteObserver(observer);
		}
	}

	// the 3D view the application shows (its view transform maps points as the user sees them)
	public ComponentHost<?> getViewer() {
		return getContext().getViewer();
	}

	public Settings2 getFormatSettings() {
		return formatSettings;
	}

	public HandleStyle getStyle() {
		return style;
	}

	// the outlines take the handles' style (GUESS: the session keeps one)
	public HandleStyle getPalette() {
		return style;
	}

	// the document the session works in: the application context, whose page session holds the items (GUESS)
	public AppContext4 getDocument() {
		return getContext();
	}

	public static ComponentHost<?> getView() {
		return instance().getViewer();
	}

	// what an image session converts from when no scene is given: the scene of the current item
	public Item4 getModel() {
		return getScene();
	}

	// a one-pick tool: the next mouse input goes to the tracker, then the tool ends and the callback hears of the pick
	public void startTool(Observer tracker, Object owner, Function<PickResult2, ToolResult> onPicked) {
		addInputObserver(InputType.MOUSE_ANY, new Observer() {
			@Override
			public void update(Observable source, Object pick) {
				// the observer removes itself before passing the pick on, so it hears only one
				// input even if handling the pick fires another
				removeInputObserver(InputType.MOUSE_ANY, this);
				tracker.update(source, pick);
				// the pick must be a PickResult2 or the cast throws; the callback's result is not
				// used
				onPicked.apply((PickResult2) pick);
			}
		});
	}

	// the last input fired at the session; null before any
	public synchronized ToolInput getToolInput() {
		return lastInput;
	}

	// the picking command the application context holds ends (cancelled when asked)
	public void resetTool(boolean cancel) {
		AppContext5.getInstance().reset(cancel);
	}

	// tells the observers of the input's type, and those of any mouse input, what was picked
	public void fireInput(Object source, PickResult2 pick, InputType type) {
		// the channels are gathered under the lock and told after it is released, so observers run
		// without the session locked
		List<InputChannel> channels = new ArrayList<>(2);
		synchronized (this) {
			lastInput = pick;
			if (inputChannels.containsKey(type)) {
				channels.add(inputChannels.get(type));
			}
			// MOUSE_ANY observers also hear every other type except DEFAULT; a MOUSE_ANY input
			// reaches them only once
			if (type != InputType.MOUSE_ANY && type != InputType.DEFAULT && inputChannels.containsKey(InputType.MOUSE_ANY)) {
				channels.add(inputChannels.get(InputType.MOUSE_ANY));
			}
		}
		for (InputChannel channel : channels) {
			channel.publish(pick);
		}
	}

	private static final class InputChannel extends Observable {
		void publish(PickResult2 pick) {
			// Observable notifies only when it has been marked changed, and notifyObservers clears
			// the mark again
			setChanged();
			notifyObservers(pick);
		}
	}
}
