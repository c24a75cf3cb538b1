/*
 * Bridges scene-model notifications to a tree of attachments and a set of ModelListener3
 * listeners. The hub keeps a TreeNode2 root whose children each wrap one Attachment, and rebuilds
 * or edits that tree when certain model events arrive. It then wraps the event's Project, and
 * sometimes a node, in a ModelEvent keyed by entries of the strings table and dispatches it to
 * every registered listener. Events with no tree impact are either forwarded without a tree change
 * or ignored by empty handlers. Construct the hub first, since the constructor builds the initial
 * tree that toTree and the item handlers use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ListenerHub implements SceneModelListener {

    private final EventListenerList listeners = new EventListenerList();
    /**
     * One property set per hub, created here and never reassigned, so every caller of getSession
     * shares it.
     */
    private ConfigProperties session = new ConfigProperties();

    protected EventBus model = null;
    protected Project context = null;
    /**
     * Root of the current tree; buildTree replaces it outright, so node references held from
     * before a rebuild belong to a discarded tree.
     */
    protected TreeNode2 tree = null;
    private BaseTree table;

    public ConfigProperties getSession() {
        return session;
    }

    public EventBus getModel() {
        return model;
    }

    public Project getContext() {
        return context;
    }

    public ListenerHub( Project context, EventBus model, List < Attachment > list) {
        super();
        this.model = model;
        this.context = context;
        // Builds the tree here so that tree is non-null before any handler or toTree runs; a null
        // list still yields an empty root.
        buildTree(list);
    }

    /**
     * EventListenerList keeps duplicates, so this identity check prevents one listener from being
     * notified twice per event; an equal but distinct object is still added.
     */
    public void addListener( ModelListener3 listener) {
        ModelListener3[] list = listeners.getListeners(ModelListener3.class);
        for (int i = 0; i < list.length; i++) {
            if (list[i] == listener) return;
        }
        listeners.add(ModelListener3.class, listener);
    }

    public void removeListener( ModelListener3 listener) {
        listeners.remove(ModelListener3.class, listener);
    }

    /**
     * EventListenerList returns a new array on each call, so handlers iterate a snapshot and
     * listeners added during dispatch are not notified in that round.
     */
    public ModelListener3[] getListeners() {
        return listeners.getListeners(ModelListener3.class);
    }

    // the table showing the hub's tree; a table that listens to the model gets its changes
    public void setTable( BaseTree table) {
        this.table = table;
        if (table instanceof ModelListener3 listener) addListener(listener);
    }

    public ValueTreeNode toTree() {
        return tree.export(true);
    }

    /**
     * A list of three attachments yields a root with a null payload and three children in list
     * order; a null list yields a root with no children.
     */
    public void buildTree( List < Attachment > list) {
        tree = new TreeNode2(this);
        tree.setPayload(null);
        if (list != null) {
            Iterator<Attachment> it = list.iterator();
            while (it.hasNext()) {
                Attachment vo = it.next();
                TreeNode2 tvo = new TreeNode2(this);
                tvo.setPayload(vo);
                tree.addChild(tvo);
            }
        }
    }

    @Override
    public void onDisplayChanged( Attributes2 attributes) {
        Project bracketAfterIf = (Project) attributes.get(strings[1]);
        ArrayList list = (ArrayList) attributes.get(strings[0]);
        // With no list under that key, the tree stays as it was and no listener is notified.
        if (list == null) return;
        
        buildTree(list);
        // Every listener receives the same event object, carrying this hub and the Project read
        // from the incoming attributes.
        if (getListeners() != null &&  getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], bracketAfterIf);
            ModelListener3[] l = getListeners();
            for (int i = 0; i < l.length; i++) {
                l[i].onMoved(event);
            }
        }
    }

    @Override
    public void onModelReloaded( Attributes2 attributes) {
        Attributes2 attrs = attributes;
        Project   hint = (Project) attrs.get(strings[1]);
    }
    
    @Override
    public void onLayerRemoved( Attributes2 attributes) {
        Attributes2 attrObj = attributes;
        Project ownerProject = (Project) attrObj.get(strings[3]);
    }

    @Override
    public void onLayerChanged( Attributes2 attributes) {
        Attributes2 attr = attributes;
        Project hint = (Project) attr.get(strings[1]);
        // Unlike the other handlers, this one leaves the tree untouched and stores the hub under
        // strings[6] rather than strings[7] before calling onMoved.
        if (getListeners() != null && getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[6], this);
            event.put(strings[1], hint);
            ModelListener3[] targets = getListeners();
            for (int i = 0; i < targets.length; ++i) {
                targets[i].onMoved(event);
            }
        }
    }

    @Override
    public void onGroupChanged( Attributes2 attributes) {
        // No tree change; listeners are called through onSelected instead of onMoved.
        Project bracket = (Project) attributes.get(strings[1]);
        if (getListeners() != null && getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], bracket);
            ModelListener3[] targets = getListeners();
            for (int i = 0; i < targets.length; ++i) {
                targets[i].onSelected(event);
            }
        }
    }


    @Override
    public void onLayerAdded( Attributes2 attributes) {
        Project ref = (Project) attributes.get(strings[1]);
        // Reads the list from strings[2], not strings[0] as onDisplayChanged does, then rebuilds
        // and notifies in the same way.
        ArrayList items = (ArrayList) attributes.get(strings[2]);
        if (items == null) return;
        
        buildTree(items);
        if (getListeners() != null && getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], ref);
            ModelListener3[] listeners = getListeners();
            for (int idx = 0; idx < listeners.length; ++idx) {
                listeners[idx].onMoved(event);
            }
        }
    }

	/**
	 * These handlers ignore their events: no tree change and no notification.
	 */
	@Override
	public void onGroupAdded(Attributes2 map) {}

	@Override
	public void onGroupRemoved(Attributes2 map) {}

	@Override
	public void onSelectionChanged(Attributes2 map) {}

	@Override
	public void onSelectionCleared(Attributes2 map) {}

	@Override
	public void onConnectionAdded(Attributes2 map) {}

	@Override
	public void onConnectionChanged(Attributes2 map) {}

    @Override
    public void onItemReplaced( Attributes2 attributes) {
        Attributes2 map = attributes;
        Project hint = (Project)map.get(strings[1]);
        Attachment node = (Attachment) map.get(strings[4]);
        // A missing node stops the handler before the tree or any listener is touched.
        if (node == null) return;

        // The node is added to the tree first, then listeners receive it under the same key
        // through onRemoved.
        tree.addNode(node);
        if (getListeners() != null && this.getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], hint);
            event.put(strings[4], map.get(strings[4]));
            ModelListener3[] targets = getListeners();
            for (int cursor = 0; cursor < targets.length; ++cursor) {
                targets[cursor].onRemoved(event);
            }
        }
    }

    @Override
    public void onConnectionRemoved( Attributes2 attributes) {
        Attributes2 attrs = attributes;
        Project projectRef = (Project) attrs.get(strings[1]);
        if (getListeners() != null && getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], projectRef);
            // The incoming value under strings[4] is passed on under strings[5]; the tree is not
            // changed.
            event.put(strings[5], attrs.get(strings[4]));
            ModelListener3[] listeners = getListeners();
            for (int i = 0; i < listeners.length; ++i) {
                listeners[i].onChanged(event);
            }
        }
    }

    @Override
    public void onItemChanged( Attributes2 attributes) {
        Attributes2 attributesRef = attributes;
        Project projectHint = (Project) attributesRef.get(strings[1]);
        Attachment nodePayload = (Attachment) attributesRef.get(strings[4]);
        if (nodePayload == null) return;
        
        // The node is removed from the tree first, then listeners receive it under the same key
        // through onCreated.
        tree.removeNode(nodePayload);
        if (getListeners() != null && getListeners().length > 0) {
            ModelEvent event = new ModelEvent();
            event.put(strings[7], this);
            event.put(strings[1], projectHint);
            event.put(strings[4], attributesRef.get(strings[4]));
            ModelListener3[] targets = getListeners();
            for (int i = 0; i < targets.length; ++i) {
                targets[i].onCreated(event);
            }
        }
    }

	@Override
	public void onItemMoved(Attributes2 map) {}

	@Override
	public void onHierarchyChanged(Attributes2 map) {}

	@Override
	public void onItemRemoved(Attributes2 map) {}

	@Override
	public void onItemAdded(Attributes2 map) {}

	@Override
	public void onTaskStarted(Attributes2 map) {}
	
	@Override
	public void onTaskFinished(Attributes2 map) {}

	@Override
	public void onViewChanged(Attributes2 map) {}
	
	@Override
	public void onViewReset(Attributes2 map) {}

    /**
     * Key table read by index throughout the handlers, both to look up incoming attributes and to
     * label outgoing event entries.
     */
    private static final String[] strings;

    // Decodes the class's string table from two encoded blobs of length-prefixed chunks.
    static {
        String[] decoded = new String[8];
        int count = 0;
        int[] mask = {73, 7, 124, 126, 33, 92, 117};
        String blob = "";
        int key = 6;
        int chunkLength = '\n';
        int pos = 0;
        boolean secondBlob = false;
        while (true) {
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blob.length()) {
                chunkLength = blob.charAt(pos);
                pos++;
            } else if (!secondBlob) {
                blob = "";
                key = 77;
                chunkLength = '\t';
                pos = 0;
                secondBlob = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
    
}
