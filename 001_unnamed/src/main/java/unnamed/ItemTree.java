package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ItemTree implements EventSource2 {
    private ConfigStore state = new ConfigStore();
    private final EventListenerList foo;
    protected ItemNode root;
    protected AppContext3 bar;
    protected Document4 barfoo;
    private static final String[] foof;
	private static boolean debugEnabled;


	// Decodes the packed string table: the first block with key 116, the second with key 84.
	static {
		String[] strings = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\u000f';
		int index = -1;
		int key = 116;
		setDebugEnabled(false);
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 20;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (key == 84) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u000f';
			index = -1;
			key = 84;
		}
		foof = strings;
	}


	public ConfigStore getState () {
		return state;
	}

	public AppContext3 getOwner() {
		return this.bar;
	}
	
	public Document4 getContext() {
		return this.barfoo;
	}

	

	public ItemTree(Document4 context, AppContext3 owner, List<Document2> list) {
		boolean debug = isDebugEnabled();
		foo = new EventListenerList();
		root = null;
		barfoo = null;
		this.barfoo = context;
		this.bar = owner;
		this.setItems(list);
		if (debug) {
			Tools.log("");
		}
	}
	public void addListener(ItemListener3 listener) {
		ItemListener3[] arr = this.foo.getListeners(ItemListener3.class);

		for (ItemListener3 existing : arr) {
			if (existing == listener) {
				return;
			}
		}

		this.foo.add(ItemListener3.class, listener);
	}
	public void removeListener(ItemListener3 listener) {
		this.foo.remove(ItemListener3.class, listener);
	}
	public ItemListener3[] getListeners() {
		return this.foo.getListeners(ItemListener3.class);
	}

	public DataSource buildResult() {
		return this.root.build(true);
	}
	
	public void setItems(List<Document2> list) {
		root = new ItemNode(this);

		root.setValue((Document2)null);

		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Document2 doc = (Document2) iterator.next();

				ItemNode n3 = new ItemNode(this);

				n3.setValue(doc);

				root.addChild(n3);
			}
		}
	}

	@Override
	public void onItemsLoaded(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[2]);

        ArrayList<Document2> list = (ArrayList<Document2>) ev.get(this.foof[1]);
		if (list == null) {
			return;
		}

		setItems(list);
		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

        TreeEventData foo = new TreeEventData();

        foo.put(this.foof[5], this);

        foo.put(this.foof[2], src);

		for (ItemListener3 listener : getListeners()) {
            listener.onNodesUpdated(foo);
		}
	}

	@Override
	public void onEventC(ChangeEvent2 ev) {

		Document4 src = (Document4) ev.get(this.foof[2]);

	}

	@Override
	public void onEventD(ChangeEvent2 ev) {

		Document4 src = (Document4) ev.get(this.foof[2]);

	}

	@Override
	public void onNodesReloaded(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[2]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		TreeEventData td = new TreeEventData();

		td.put(this.foof[5], this);

		td.put(this.foof[2], src);

		for (ItemListener3 listener : getListeners()) {
			listener.onNodesUpdated(td);
		}
	}

	@Override
	public void onNodeSelected(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[4]);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}
		
		TreeEventData td = new TreeEventData();

		td.put(this.foof[7], this);

		td.put(this.foof[2], src);

		for (ItemListener3 listener : getListeners()) {
			listener.onStructureChanged(td);
		}
	}
	
	@Override
	public void onItemsReplaced(ChangeEvent2 ev) {
		Document4 src = null;
		ArrayList<Document2> list = null;

		src = (Document4) ev.get(foof[2]);

		list = (ArrayList<Document2>) ev.get(foof[3]);
		if (list == null) {
			return;
		}
		setItems(list);
		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		TreeEventData td = new TreeEventData();

		td.put(foof[5], this);

		td.put(foof[2], src);

		for (ItemListener3 l : getListeners()) {
			l.onNodesUpdated(td);
		}
	}

	@Override
	public void onEventI(ChangeEvent2 ev) {
	}

	@Override
	public void onEventJ(ChangeEvent2 ev) {
	}

	@Override
	public void onEventL(ChangeEvent2 ev) {
	}

	@Override
	public void onEventF(ChangeEvent2 ev) {
	}

	@Override
	public void onEventG(ChangeEvent2 ev) {
	}

	@Override
	public void onEventH(ChangeEvent2 ev) {
	}

	@Override
	public void onEventM(ChangeEvent2 ev) {
	}

	@Override
	public void onEventN(ChangeEvent2 ev) {
	}

	@Override
	public void onEventO(ChangeEvent2 ev) {
	}

	@Override
	public void onEventK(ChangeEvent2 ev) {
	}

	
	@Override
	public void onEventE(ChangeEvent2 ev) {
	}
	@Override
	public void onEventP(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[2]);

		Document2 dest = (Document2) ev.get(this.foof[6]);
		if (dest == null) {
			return;
		}
		this.root.addChildValue(dest);
		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}
		TreeEventData td = new TreeEventData();
		td.put(foof[5], this);
		td.put(foof[2], src);
		td.put(this.foof[0], ev.get(this.foof[0]));
		for (ItemListener3 l : getListeners()) {
			l.onNodeInserted(td);
		}
	}

	@Override
	public void onEventQ(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[2]);

		if (getListeners() == null || getListeners().length <= 0)
			return;
		
		TreeEventData td = new TreeEventData();

		td.put(foof[5], this);

		td.put(foof[2], src);

		td.put(this.foof[0], ev.get(this.foof[0]));


		for (ItemListener3 l : getListeners()) {
			l.onNodeChanged(td);
		}
	}

	@Override
	public void onEventR(ChangeEvent2 ev) {
		Document4 src = (Document4) ev.get(this.foof[2]);

		Document2 dest = (Document2) ev.get(this.foof[0]);
		if (dest == null) {
			return;
		}
		this.root.removeChildValue(dest);

		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}

		TreeEventData td = new TreeEventData();

		td.put(foof[5], this);

		td.put(foof[2], src);

		td.put(foof[0], ev.get(foof[0]));
		for (ItemListener3 l : getListeners()) {

			l.onNodeRemoved(td);
		}

	}

	@Override
	public void onNodeAdded(ChangeEvent2 ev) {
	}

	@Override
	public void onNodeChanged(ChangeEvent2 ev) {
	}

	@Override
	public void onNodeRemoved(ChangeEvent2 ev) {
	}


	public static void setDebugEnabled(boolean flag) {
		debugEnabled = flag;
	}

	public static boolean isDebugEnabled() {
        return debugEnabled;
    }


    public static boolean isRelease() {
		if (!isDebugEnabled())
			return true;

		return false;
	}

}
