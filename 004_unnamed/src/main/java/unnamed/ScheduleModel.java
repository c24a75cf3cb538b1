/*
 * Keeps a tree of NodeWrapper objects built from a list of ChartElement and exports it as a
 * TreeNode3 on request. It relays item events arriving as CalendarListener objects to registered
 * EventModelListener objects as ChangeEvent2 maps. Created and updated events rebuild the tree
 * from an attached list before notifying. Deleted, moved, resumed and reset events only notify,
 * and all other callbacks do nothing. Attribute and payload keys come from a static string table
 * unpacked when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ScheduleModel implements ItemEventListener {
    private Settings3 ledger = new Settings3();
    public Settings3 getLedger() {
        return ledger; }

    private final EventListenerList listenerList = new EventListenerList();
    
    /**
     * The root wrapper always carries a null item, and each of its children wraps one element.
     * setChildren replaces the whole tree on every call.
     */
    protected NodeWrapper rootNode = null;
    
	protected AppContext4 dataSource;
	public AppContext4 getDataSource() {
		return dataSource;
	}
	
    protected Session controller = null;
    public Session getController() {
        return controller; }

    /**
     * controller and dataSource are assigned before setChildren, so the wrappers created with this
     * already see both fields set.
     */
    public ScheduleModel(Session ctrl,
      AppContext4 src, List<ChartElement> list) {
        controller = ctrl; 
        dataSource = src;
        setChildren(list); }

    /**
     * Duplicates are detected by identity (==), not equals, so the same listener instance is
     * registered at most once.
     */
    public void addListener(EventModelListener domListener) {
        for (var e : listenerList.getListeners(EventModelListener.class)) {
            if (e == domListener) {
              return; } }
        listenerList.add(EventModelListener.class, domListener);
    }

    public void removeListener(EventModelListener domListener) {
        listenerList.remove(EventModelListener.class, domListener);
    }

    public EventModelListener[] getListeners() {
        return listenerList.getListeners(EventModelListener.class);
    }

    /**
     * The returned root always has NodeTransferable(null) content. When rootNode is null, the bare
     * root is returned with no children.
     */
    public TreeNode3 buildDocument() {
        TreeNode3 node = new TreeNode3();
        node.setContent(new NodeTransferable(null));
        if (rootNode != null) {
            rootNode.populate(node); }
        return node;
    }

    /**
     * The previous tree is dropped first, so a null list leaves an empty root. Each element,
     * duplicates included, gets its own wrapper, in list order.
     */
    public void setChildren(List<ChartElement> childLeafs) {
        rootNode = new NodeWrapper(this);
        rootNode.setItem((ChartElement)null);
        if (childLeafs == null) {
            return; }
        for (var i : childLeafs) {
            var nd2 = new NodeWrapper(this);
            nd2.setItem(i);
            rootNode.addChild(nd2); }
    }

    @Override
    public void onItemCreated(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[0]);
        @SuppressWarnings("unchecked")
        ArrayList<ChartElement> rootNodes = (ArrayList<ChartElement>)e.getAttribute(strings[4]);
        if (rootNodes == null) {
            return; }
        setChildren(rootNodes);
        if (getListeners() != null && getListeners().length > 0) {
            ChangeEvent2 data = new ChangeEvent2();
            data.put(strings[2], this);
            data.put(strings[0], controller0);
            for (var l : getListeners()) {
                l.onItemChanged(data); } }
    }

    @Override
    public void onItemUpdated(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[8]);
        @SuppressWarnings("unchecked")
        ArrayList<ChartElement> rootNodes = (ArrayList<ChartElement>)e.getAttribute(strings[5]);
        setChildren(rootNodes);
        if (getListeners() != null && getListeners().length > 0) {
            ChangeEvent2 data = new ChangeEvent2();
            data.put(strings[1], this);
            data.put(strings[0], controller0);
            for (var l : getListeners()) {
                l.onItemChanged(data); } }
    }

    @Override
    public void onItemDeleted(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[0]);
        if (getListeners() != null && getListeners().length > 0) {
            ChangeEvent2 data = new ChangeEvent2();
            data.put(strings[2], this);
            data.put(strings[0], controller0);
            data.put(strings[9], e.getAttribute(strings[6]));
            for (var l : getListeners()) {
                l.onItemRemoved(data); } }
    }

    @Override
    public void onItemMoved(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[0]);
       	if (getListeners() != null && getListeners().length > 0) {
			ChangeEvent2 data = new ChangeEvent2();
			data.put(strings[2], this);
            data.put(strings[0], controller0);
			data.put(strings[7], e.getAttribute(strings[3])); 
			for (var l : getListeners()) {
			    l.onItemChanged(data); }
		}
    }

    @Override
    public void onItemResumed(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[0]);
        if (getListeners() != null && getListeners().length > 0) {
            ChangeEvent2 data = new ChangeEvent2();
            data.put(strings[2], this);
            data.put(strings[0], controller0);
            for (var l : getListeners()) {
                l.onItemChanged(data); } }
    }

    @Override
    public void onItemReset(CalendarListener e) {
        Session controller0 = (Session)e.getAttribute(strings[0]);
        if (getListeners() != null && getListeners().length > 0) {
            ChangeEvent2 data = new ChangeEvent2();
            data.put(strings[2], this);
            data.put(strings[0], controller0);
            for (var l : getListeners()) {
                l.onItemChanged(data); } }
    }
	
	   @Override
	   public void onItemSelected(CalendarListener e) {
			return;
		}

		@Override
		public void onItemDeselected(CalendarListener e) {
			return;
		}

		@Override
		public void onItemExpanded(CalendarListener e) {
			return;
		}

		@Override
		public void onItemCollapsed(CalendarListener e) {
			return;
		}

		@Override
		public void onItemRenamed(CalendarListener e) {
			return;
		}

		@Override
		public void onItemLoaded(CalendarListener e) {
			return;
		}

		@Override
		public void onItemClosed(CalendarListener e) {
			return;
		}

		@Override
		public void onItemSaved(CalendarListener e) {
			return;
		}
	
		@Override
		public void onItemSaved2(CalendarListener e) {
			return;
		}

		   @Override
		   public void onItemCopied(CalendarListener e) {
			   return;
		   }
		   
		   @Override
		   public void onItemOpened(CalendarListener e) {
			   return;
		   }
	
	   @Override
	   public void onItemValidated(CalendarListener e) {
			   return;
		   }
			   
	   @Override
	   public void onItemInvalidated(CalendarListener e) {
			   return;
		   }
		   
   @Override
   public void onItemStarted(CalendarListener e) {
			   return;
		   }
		   
   @Override
   public void onItemStopped(CalendarListener e) {
			   return;
		   }
		   
	@Override
	public void onItemPaused(CalendarListener e) {
			   return;
		   }

	@Override
	public void onItemCompleted(CalendarListener e) {
			   return;
		   }
	
	
    private static final String[] strings;
    // Unpacks the encoded string table: each part starts with a segment of known length,
    // every further segment is preceded by a character holding its length.
    static {
        // Ten entries are filled from two packed parts, which use keys 60 and 33. The second part
        // starts at the count the first returns.
        String[] decoded = new String[10];
        int count = unpack("", 8, 60, decoded, 0);
        unpack("", 8, 33, decoded, count);
        strings = decoded; }

    /**
     * Same segment scheme as in ScheduleItem: returns the next free index, and every segment of
     * one part shares its key.
     */
    private static int unpack(String packed, int length, int key, String[] out, int count) {
        int position = 0;
        while (true) {
            out[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count; }
            length = packed.charAt(position);
            position++; }
    }

    /**
     * Same XOR scheme as ScheduleItem but with its own seven-value mask cycle. For example, index
     * 3 uses mask 46, so with key 60 each such char is XORed with 60 ^ 46.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 45;
                    break; }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
