/*
 * Builds the context menu for one node and its paired component, and reacts to record events by
 * selecting that node in the host. When a provider can be resolved from the host context, that
 * provider builds the menu and none of the default entries are added. Otherwise buildMenuItems
 * adds entries in a fixed order: open and extra entries for the node, then the same for the
 * component, then close, then either the feature-flagged group or a single path entry. The lookup
 * methods and invoke read from the node given to the constructor and return a fallback when there
 * is no node.
 */
package unnamed;

import annotations.Internal;

import java.util.ArrayList;
import java.util.List;

@Internal
public class ActionMenuBuilder implements 
	RecordListener,
	ItemProvider,
	Evaluator,
	ValueInvoker,
	Availability
{
	/**
	 * Supplies the context for provider resolution, the pane that the show entries use and the
	 * target of select in the event handlers.
	 */
	private ViewHost2 host; // view host
	/**
	 * May be null, so every lookup and buildMenuItems check it before use.
	 */
	private BaseObject node; // node

	//--------------------------------------------------------
	// Capabilities
	//--------------------------------------------------------

	public ViewHost2 getHost() {
		return host;
	}

	public BaseObject getNode() {
		return node;
	}

	public boolean isAvailable() {
		return true;
	}

	//--------------------------------------------------------
	// Evaluator implementation
	//--------------------------------------------------------

	@Internal
	public Object lookupValue(String key) {
		// Without a node, returns null instead of calling Resolver.
		if (node == null) {
			return null;
		}
		return Resolver.lookup(key, node);
	}

	public Object lookupText(String key) {
		// A null lookup becomes a new String copy of EMPTY_TEXT; any other value becomes its
		// toString().
		Object value = lookupValue(key);
		if (value == null) {
			return new String(EMPTY_TEXT);
		}
		return value.toString();
	}

	public Object lookupRaw(String key) {
		if (node == null) {
			return null;
		}
		// A node may have no component index, and raw lookups then give null.
		if (node.getComponentIndex() == null) {
			return null;
		}
		return node.getComponentIndex().find(key);
	}

	public String lookupString(String key) {
		if (node == null) {
			return EMPTY_TEXT;
		}
		// Unlike lookupRaw, this falls back to EMPTY_TEXT instead of null.
		if (node.getComponentIndex() == null) {
			return EMPTY_TEXT;
		}
		return node.getComponentIndex().findText(key);
	}

	/**
	 * Constructor.
	 * @param host view host
	 * @param node node to be examined
	 */
	public ActionMenuBuilder(ViewHost2 host, BaseObject node) {
		this.host = host;
		this.node = node;
	}

	/**
	 * Create menu items for given node.
	 * @return non null list of MenuItem objects, possibly empty
	 */
	@Override
	public List<MenuItem> buildMenuItems(MouseContext context) {

		// Only whether this is null matters later, where it picks the title of the lock entry.
		String temp = ToolBarPanel.getStoredValue();

		// let a resolved provider build the items, if there is one
		Resolver resolver = new Resolver(strings[5], host.getContext());
		// Provider items are used only if both resolve steps and the value between them are
		// non-null. The second step receives a context that carries this builder as provider, and
		// its result is cast to the list without a check.
		Object value = resolver.resolve(host.getContext());
		if (value != null) {
			value = resolver.getValue();
			if (value != null) {
				resolver = new Resolver(strings[25], value);
				value = resolver.resolve(value, context);
				if (value != null) {
					value = resolver.apply(context.withProvider(this));
					return (List<MenuItem>) value;
				}
			}
		}

		// result list
		List<MenuItem> actions = new ArrayList<MenuItem>();

		// current node
		if (node == null) {
			// With no node the list stays empty, even though the provider path above was still
			// tried.
			return actions;
		}

		// node info
		BaseObject comp = Settings4.getPairedComponent(node);
		EventBus adapter = node.getEventBus();
		// The open-with entries need both an editable bus and a non-null view.
		View3D view = adapter.getView();

		// goto node
		String title = strings[28];
		String image = strings[24];
		Settings2 settings = new Settings2();
		settings.put(strings[6], node);
		
		// open object
		Runnable action = () -> adapter.openObject(node, null, false,
			RenderSettings.warnOnQuit);
		MenuItemImpl item = new MenuItemImpl(new Messages(title), image, action);
		actions.add(item);

		// further entries for the node
		MenuHelper.populate(node, false, actions);

		// open with
		if (adapter.isEditable() && view != null) {
			// The separator is added only together with this entry, so a read-only bus gets no
			// separator after the node group.
			title = strings[1];
			image = strings[16];
			action = () -> adapter.openWithView(node, view, null);
			item = new MenuItemImpl(new Messages(title), image, action);
			actions.add(item);

			// separator
			actions.add(new SeparatorEntry());
		}

		// add component to selection
		if (comp != null) {
			title = strings[13];
			image = EMPTY_TEXT;
			// Selecting the component goes through the shared session and does not go through the
			// host.
			action = () -> { Session2.getInstance().select(comp); };
			item = new MenuItemImpl(new Messages(title, comp.getLabel()), 
				image, action);
			actions.add(item);

			// goto component
			title = strings[21];
			image = strings[14];
			settings = new Settings2();
			settings.put(strings[15], comp);
			// Opens the component the same way the node was opened.
			action = () -> adapter.openObject(comp, null, false,
				RenderSettings.warnOnQuit);
			item = new MenuItemImpl(new Messages(title, comp.getLabel()), 
				image, action);
			actions.add(item);

			// further entries for the component
			MenuHelper.populate(comp, false, actions);

			// open with
			if (adapter.isEditable() && view != null) {
				title = strings[9];
				image = strings[29];
				action = () -> adapter.openWithView(comp, view, null);
				item = new MenuItemImpl(new Messages(title, comp.getLabel()),
					image, action);
				actions.add(item);
			}

			// separator
			actions.add(new SeparatorEntry());
		}

		// close node
		if (node.isExpandable()) {
			// Only expandable nodes get a close entry and its trailing separator.
			title = strings[4];
			image = strings[10];
			action = () -> node.close();
			item = new MenuItemImpl(new Messages(title), image, action);
			actions.add(item);
			
			// separator
			actions.add(new SeparatorEntry());
		}

		// feature-flagged items
		if (FeatureFlags.PLATINE_DETECTION.isEnabled()) {

			// open editor
			title = strings[17];
			// Each click builds and initializes a new editor before handing it to the session.
			action = () -> {
				NodeEditor editor = new NodeEditor(node);
				editor.initialize();
				Session2.getInstance().addEditor(editor, null);
			};
			item = new MenuItemImpl(new Messages(title), null, action);
			actions.add(item);

			// show node in pane
			title = strings[18];
			image = strings[12];
			// The list is built once here and reused by every click on this entry.
			List<BaseObject> sources = new ArrayList<>();
			sources.add(node);
			action = () -> host.getPane().show(sources);
			item = new MenuItemImpl(new Messages(title), image, action);
			// The entry stays visible but is enabled only when node.hasFlag((byte) 2) is true, the
			// same rule the tag entries use.
			item.setEnabled(node.hasFlag((byte) 2));
			actions.add(item);

			// show expandable node in pane
			if (node.isExpandable()) {
				title = strings[19];
				image = strings[3];
				action = () -> host.getPane().show(node);
				item = new MenuItemImpl(new Messages(title), image, action);
				item.setEnabled(node.hasFlag((byte) 2));
				actions.add(item);
			}

			// group separator
			actions.add(new SeparatorEntry());

			// set tag items
			addBundleItems(actions);

			// group separator
			actions.add(new SeparatorEntry());

			// set lock status
			boolean isLocked = node.isLocked();
			// If the node is locked and no stored value was found, the title is strings[0]. If the
			// node is unlocked or a stored value exists, it is strings[30].
			String titles = strings[0];
			if (!isLocked || temp != null) {
				titles = strings[30];
			}
			title = titles;
			// isLocked is captured when the menu is built, so a click sets the opposite of the
			// state at build time, even if the lock changed since then.
			action = () -> node.setLocked(!isLocked, true);
			item = new MenuItemImpl(new Messages(title), null, action);			
			actions.add(item);
		}

		else {
			// Without the flag the menu ends with the path entry, which is added only when the
			// node has a non-empty title.
			addPathItem(actions);
		}

		return actions;
	}

	/**
	 * Add path menu item into given list of menu items.
	 * @param menus a non null list of MenuItem objects
	 */
	private void addPathItem(List<MenuItem> menus) {

		// precondition
		if (node == null || CollectionUtil.isNullOrEmpty(node.getTitle())) {
			// A null or empty title adds nothing.
			return;
		}

		// label
		String title = node.getTitle().trim();
		String image = strings[11];
		Messages msg = new Messages(strings[20] + title);
		// The item has no action, and the true argument is passed in the position that
		// addBundleItems uses for the checked state.
		MenuItemImpl item = new MenuItemImpl(msg, true, image, null);
		menus.add(item);
	}

	/**
	 * Add menu items for tag operation into given list of 
	 * menu items.
	 * @param menus a non null list of MenuItem objects
	 */
	private void addBundleItems(List<MenuItem> menus) {

		// Read again here rather than passed in from buildMenuItems.
		String temp = ToolBarPanel.getStoredValue();

		// determine bundles
		String[] bundles = BaseObject.tags;
		// The tag list is static and shared by all nodes, and null means no tag entries.
		if (bundles == null) {
			return;
		}

		// iterate entries
		for (String tag : bundles) {

			// check condition
			if (tag.equals(EMPTY_TEXT) && temp == null) {
				// An empty tag is listed only when a stored value exists.
				continue;
			}

			// determine label
			String name = tag.trim();
			// Trailing and leading spaces are dropped. For example, tag " a " gives label
			// strings[26] + "a".
			String label = strings[26] + name;
			Messages msg = new Messages(label);

			// determine image
			String image = strings[27];

			// determine check status
			boolean checked = false;
			// The node title is compared with the full label, prefix included, and not with the
			// bare tag.
			if (msg.toString().equals(node.getTitle())) {

				// log details
				Log.logger.debug(strings[31], node.getTitle());

				// checked
				if (!name.equals(EMPTY_TEXT)) {
					// A match on an empty name is logged but never checked.
					checked = true;
					image = strings[8];
				}
			}

			// create menu item
			MenuItemImpl item = new MenuItemImpl(msg, checked, image,
					() -> { node.setTag(msg.toString()); });

			// update status
			item.setEnabled(node.hasFlag((byte) 2));

			// add item
			menus.add(item);
		}
	}

	//------------------------------------------------------------------------
	// RecordListener implementation
	//------------------------------------------------------------------------

	@Override
	public void onNodeActivated(RecordEvent event) {

		// precondition
		BackgroundTask task = (BackgroundTask) event.getContext().get(
			strings[2]);
		// Only events whose context holds a task under strings[2] are handled.
		if (task == null) {
			return;
		}

		// access task parameters
		Settings2 settings = task.getSettings();
		if (settings == null) {
			return;
		}

		// crosscheck node
		BaseObject node = (BaseObject) settings.get(strings[23]);
		// The node is compared by reference, so an equal but distinct object is ignored.
		if (node != this.node) {
			return;
		}

		// select node
		host.select(this.node);
	}

	/**
	 * Same steps as onNodeActivated, but the task and node are read under strings[22] and
	 * strings[7].
	 */
	@Override
	public void onNodeRemoved(RecordEvent event) {

		// precondition
		BackgroundTask task = (BackgroundTask) event.getContext().get(
			strings[22]);
		if (task == null) {
			return;
		}

		// access task parameters
		Settings2 settings = task.getSettings();
		if (settings == null) {
			return;
		}

		// crosscheck node
		BaseObject node = (BaseObject) settings.get(strings[7]);
		if (node != this.node) {
			return;
		}

		// select node
		host.select(this.node);
	}

	/**
	 * Same keys and behaviour as onNodeRemoved.
	 */
	@Override
	public void onNodeUpdated(RecordEvent event) {
		
		// precondition
		BackgroundTask task = (BackgroundTask) event.getContext().get(
			strings[22]);
		if (task == null) {
			return;
		}

		// access task parameters
		Settings2 settings = task.getSettings();
		if (settings == null) {
			return;
		}

		// crosscheck node
		BaseObject node = (BaseObject) settings.get(strings[7]);
		if (node != this.node) {
			return;
		}

		// select node
		host.select(this.node);
	}

	/**
	 * Lifecycle events are ignored.
	 */
	@Override
	public void onStart(RecordEvent event) {		
	}

	@Override
	public void onStop(RecordEvent event) {		
	}

	@Override
	public void onPause(RecordEvent event) {		
	}

	@Override
	public void onResume(RecordEvent event) {		
	}

	/**
	 * @see unnamed.ValueInvoker#invoke(java.lang.String, java.lang.String[])
	 */
	@Override
	public Object invoke(String key, String... arguments) {
		// Returns EMPTY_TEXT instead of null when there is no node.
		if (node == null) {
			return EMPTY_TEXT;
		} else {
			return node.lookup(key, arguments);
		}
	}
	
	/** 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object anObject) {
		// Makes a builder compare equal to its own node instance. Any other argument falls back to
		// Object identity.
		if (anObject instanceof BaseObject) {
			return (node == (BaseObject) anObject);
		}
		else {
			return super.equals(anObject);
		}
	}

	/**
	 * Menu titles, images and keys in this class are read from this table by index.
	 */
	private static final String[] strings;

	// decode the string table
	static {
		// Holds 32 entries filled in order, and count is the next free slot.
		String[] strs = new String[32];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The numeric code of the char literal is the length of the first part. Each later part's
		// length is the character that follows the previous part.
		int partLength = '2';
		int pos = -1;
		int key = 3;
		boolean secondPart = false;
		while (true) {
			String part = data.substring(++pos, pos + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters and is combined with the current key.
				switch (index % 7) {
					case 0: mask = 49; break;
					case 1: mask = 22; break;
					case 2: mask = 72; break;
					case 3: mask = 36; break;
					case 4: mask = 105; break;
					case 5: mask = 113; break;
					default: mask = 112; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one instance.
			strs[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
			} else if (!secondPart) {
				// After the first source runs out, decoding restarts once on a second source with
				// a different key and first length, and the loop ends when that source runs out as
				// well.
				data = "";
				dataLength = data.length();
				partLength = '-';
				pos = -1;
				key = 80;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = strs;
	}

//--------------------------------------------------------
// State
//--------------------------------------------------------

	// empty text
private static final String EMPTY_TEXT = 
	"";

}
