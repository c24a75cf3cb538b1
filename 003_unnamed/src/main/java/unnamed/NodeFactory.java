package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

// the project's item tree: a root group, one group per kind of item, and the item in work
public class NodeFactory {
	public final Repository repository = new Repository();
	private final int id;
	private final String name;
	private final Item4 root;
	private final Map<ItemKind2, Item4> groups = new EnumMap<>(ItemKind2.class);
	private Item4 selected;
	private Item4 defaultItem;
	private long nextId = 1;

	// a copy of the node under the new name: written as a container keeps it and read back (NodeReader); null when
	// its kind cannot be read back
	public static Item3 duplicate(Item3 item, String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			item.saveItem(new WriterOptions().setOutput(new DataOutputStream(bytes)));
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return NodeReader.read(in, item.getProjectContext(), null, null, name);
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return null;
		}
	}

	// an exported item whose result is recorded on its document: one of a known import kind (as the twin 002
	// AppSettings2.isEligible tells exported content of a known origin)
	public static boolean requiresMetadata(Item4 item) {
		return item != null && ListenerFactory.resolveStatus(item.getBinding()) != ImportKind.NULL;
	}

	// GUESS: the item's program runs restricted as the licence features say
	public static boolean isRestricted(Item4 item) {
		return LicenceFeatures.isRestricted();
	}

	// the item as its binding lists it again after a refresh: the document listed for the binding's file (GUESS: the
	// item is not rebuilt, the listed document stands for it)
	public static Document2 create(Item3 item, DocumentBinding binding, DocumentBinding context) {
		return binding != null ? binding.getDocument() : null;
	}

	// the written model of an item made a listed document again: the one listed for the binding's file (GUESS, as create)
	public static Document2 realize(ItemWrapper model, DocumentBinding binding, boolean visible, DocumentBinding context,
			boolean immediate, Reporter reporter) {
		return binding != null ? binding.getDocument() : null;
	}

	// the grouped item opened with its settings: the bus asks the listeners that show grouped items to open it, as the
	// item browser's own menu entry does (GUESS: the binding and the settings are not read)
	public static void open(GroupedItem group, DocumentBinding binding, Setting2[] settings) {
		EventBus.getInstance().openGroup(group);
	}

	// the group of that kind, if one was made; none otherwise (getGroup makes it)
	public Item4 find(ItemKind2 kind) {
		return groups.get(kind);
	}

	// the group the items of that kind are filed in (as the twin 002 CellHolder.forKind)
	public Item4 build(ItemKind2 kind) {
		return getGroup(kind);
	}

	// a binding synced into the project: it takes its place under the target binding (GUESS, as the twin 002
	// ChangeRequest.attach puts the new document's root under the session's node)
	public void sync(DocumentBinding binding, DocumentBinding target, boolean notify) {
		target.addChild(binding);
	}

	public NodeFactory(int id, String name) {
		this.id = id;
		this.name = name;
		this.root = newItem(name);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Item4 getRoot() {
		return root;
	}

	public Item4 getRootGroup() {
		return root;
	}

	public DocumentBinding getRootBinding() {
		return root.getBinding();
	}

	public Item4 getGroup(ItemKind2 kind) {
		return groups.computeIfAbsent(kind, k -> {
			Item4 group = newItem(k.name());
			root.addChild(group);
			return group;
		});
	}

	public Item4 create(ItemKind2 kind) {
		Item4 item = newItem(kind.name());
		item.setKind(kind);
		getGroup(kind).addChild(item);
		return item;
	}

	// a free item of that name, in no factory's tree until one adds it (its id is given then)
	public static Item4 create(String name) {
		Item4 item = new Item4();
		item.setName(name);
		return item;
	}

	public void add(Item4 item, boolean select) {
		if (item.getId() == 0L) {
			item.setId(nextId++);
		}
		if (item.getParent() == null) {
			root.addChild(item);
		}
		if (select) {
			selected = item;
		}
	}

	// the items of the project, not counting the groups they are kept in
	public int getCount() {
		int[] count = { 0 };
		root.forEachItem(item -> {
			if (item != root && !groups.containsValue(item)) {
				count[0]++;
			}
		});
		return count[0];
	}

	public Item4 getDefaultItem() {
		if (defaultItem == null) {
			defaultItem = newItem(name);
			root.addChild(defaultItem);
		}
		return defaultItem;
	}

	// the item in work; with create, the default item becomes it when none is
	public Item4 getSelectedItem(boolean create) {
		if (selected == null && create) {
			selected = getDefaultItem();
		}
		return selected;
	}

	public Item4 getItem(boolean create) {
		return getSelectedItem(create);
	}

	// the item in work; with orRoot, the factory's root while none is (as Session2.getCurrentItem(orRoot))
	public Item4 getCurrent(boolean orRoot) {
		return selected == null && orRoot ? root : selected;
	}

	private Item4 newItem(String itemName) {
		Item4 item = new Item4(this);
		item.setName(itemName);
		item.setId(nextId++);
		return item;
	}

	// the settings last saved for each item
	public static class Repository {
		private final Map<Object, Settings2> saved = new IdentityHashMap<>();

		public void update(List<?> items, Settings2 settings) {
			for (Object item : items) {
				saved.computeIfAbsent(item, k -> new Settings2()).putAll(settings);
			}
		}
	}
}
