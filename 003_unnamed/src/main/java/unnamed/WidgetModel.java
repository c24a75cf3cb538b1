/*
 * Reacts to scene model events by rebuilding a tree of TreeNodeWrapper nodes around a list of
 * MultiSelection children and relaying events to registered WidgetListeners. Display, layer and
 * group changes and view resets reach listeners as handleRemove, a removed layer as handleUpdate
 * and a replaced item as handleMove; the other events are ignored. Each outgoing PropertyMap
 * carries this model and the Project taken from the incoming map, under keys from the static
 * labels table. buildDocument turns the current wrapper tree into a ValueTreeNode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class WidgetModel implements SceneModelListener {
	
	private ConfigProperties helper = new ConfigProperties();
	
	public ConfigProperties getHelper() { 
		return helper;
		}
	
	private final javax.swing.event.EventListenerList listeners = new  javax.swing.event.EventListenerList();
	/**
	 * Root of the wrapper tree; in this class it is only replaced as a whole by setChildren, never
	 * edited in place.
	 */
	protected TreeNodeWrapper rootNode = null;
	protected EventBus data;
	
	/**
	 * @return the data
	 */
	public EventBus getData() {
		return data;
	}

	protected Project context = null;
	
	public Project getContext() {
		return context;
		}
	
	public WidgetModel(Project context, EventBus data,
			List<MultiSelection> children) {
		super();
		this.context = context;
		this.data = data;
		// Builds the initial wrapper tree, so rootNode is set once construction finishes.
		this.setChildren(children);
		}
	
	public void addListener(WidgetListener listener) {
		// The identity check keeps one registration per instance, so a single removeListener call
		// fully detaches it.
		WidgetListener[] l = this.listeners.getListeners(WidgetListener.class);
		for (WidgetListener k : l) {
			if (k==listener) {
				return;
				}
			}
		this.listeners.add(WidgetListener.class,listener);
		}
	
	public void removeListener(WidgetListener listener) {
		this.listeners.remove(WidgetListener.class,listener);
		}
	
	public WidgetListener[] getListeners() {
		// EventListenerList returns a new array on each call, so a loop that is already
		// dispatching does not see listeners added during it.
		return this.listeners.getListeners(WidgetListener.class);
		}
	
	public ValueTreeNode buildDocument() {
		// This local shadows the field. The field's wrapper tree is copied into this new document
		// node, which starts with a single NodeValue holding null.
		final ValueTreeNode rootNode = new ValueTreeNode();
		NodeValue v = new NodeValue(null);
		rootNode.addValue(v);
		if (this.rootNode!=null)
			this.rootNode.fill(rootNode);
		return rootNode;
		}
		
	public void setChildren(java.util.List<MultiSelection> children) {
		// Each call discards the old wrapper tree. The new root wraps no node and gets one wrapper
		// per child, in list order; a null list leaves the root without children.
		this.rootNode = new TreeNodeWrapper(this);
		this.rootNode.setNode((MultiSelection)null);
		
		if (children != null) {
			
			for (MultiSelection t : children) {
				TreeNodeWrapper nc = new TreeNodeWrapper(this);
				nc.setNode(t);
				this.rootNode.addChild(nc);				
				}
			}
		}
	
	
	
	private static final String labels[];
	
	
	@Override
	public void onDisplayChanged(Attributes2 map) {
		Project context = (Project) map.get(labels[3]);
		// Unchecked cast; a value of another type throws ClassCastException here.
		ArrayList<MultiSelection> e = (ArrayList<MultiSelection>)map.get(labels[2]);
		
		// Without a child list, the tree is not rebuilt and listeners are not told.
		if (e == null) return;
		
		setChildren(e);
		
		// Listeners are notified only after the rebuild, so the model they receive already holds
		// the new children.
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[0], this);
			m.put(labels[3], context);
			for (WidgetListener x : getListeners()) {
				x.handleRemove(m);
				}
			}
		}
	
	@Override
	public void onModelReloaded(Attributes2 map) {
		}

	@Override
	public void onLayerRemoved(Attributes2 map) {
		// Sends handleUpdate instead of handleRemove, and forwards one extra value from the
		// incoming map along with the model and context.
		Project context = (Project) map.get(labels[4]);
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[9], this);
			m.put(labels[3], context);
			m.put(labels[8], map.get(labels[1]));
			for (WidgetListener x : getListeners()) {
				x.handleUpdate(m);
				}
			}			
		}

	@Override
	public void onLayerChanged(Attributes2 map) {
		Project context = (Project) map.get(labels[3]);
		ArrayList<MultiSelection> e = (ArrayList<MultiSelection>)map.get(labels[5]);
		// There is no null check here, so a missing list gives an empty root instead of keeping
		// the old tree.
		this.setChildren(e);
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[0], this);
			m.put(labels[3], context);
			for (WidgetListener x : getListeners()) {
				x.handleRemove(m);
				}
			}
		}
	
	
	@Override
	public void onGroupChanged(Attributes2 map) {
		// Notifies listeners without rebuilding the tree.
		Project context = (Project) map.get(labels[3]);
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[0], this);
			m.put(labels[3], context);
			for (WidgetListener x : getListeners()) {
				x.handleRemove(m);
				}
			}
		}
	
	
	@Override
	public void onLayerAdded(Attributes2 map) {
		}
	
	@Override
	public void onGroupAdded(Attributes2 map) {
		}
	
	@Override
	public void onGroupRemoved(Attributes2 map) {
		}
	
	@Override
	public void onSelectionChanged(Attributes2 map) {
		}
	
	@Override
	public void onSelectionCleared(Attributes2 map) {
		}
	
	@Override
	public void onConnectionAdded(Attributes2 map) {
		}
	
	@Override
	public void onConnectionChanged(Attributes2 map) {
		}
	
	@Override
	public void onItemReplaced(Attributes2 map) {
		// Reported as handleMove; the tree is left unchanged.
		Project context = (Project) map.get(labels[3]);
		
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[0], this);
			m.put(labels[3], context);
			for (WidgetListener x : getListeners()) {
				x.handleMove(m);
				}
			}
		}
	
	@Override
	public void onConnectionRemoved(Attributes2 map) {
		}
	
	@Override
	public void onItemChanged(Attributes2 map) {
		}
	
	@Override
	public void onItemMoved(Attributes2 map) {
		}
	
	@Override
	public void onHierarchyChanged(Attributes2 map) {
		}
	
	@Override
	public void onItemRemoved(Attributes2 a) {
		}
	
	@Override
	public void onItemAdded(Attributes2 a) {
		}
	
	@Override
	public void onTaskStarted(Attributes2 a) {
		}
	
	@Override
	public void onTaskFinished(Attributes2 a) {
		}

	@Override
	public void onViewChanged(Attributes2 a) {
		}

	@Override
	public void onViewReset(Attributes2 map) {
		Project context = (Project) map.get(labels[3]);
		if (getListeners()!=null && getListeners().length>0) {
			PropertyMap m = new PropertyMap();
			m.put(labels[0], this);
			m.put(labels[3], context);
			// Same as onGroupChanged, plus one value copied from the incoming map.
			m.put(labels[7], map.get(labels[6]));
			for (WidgetListener x : getListeners()) {
				x.handleRemove(m);
				}
			}
		}

	static {
		// Ten slots filled by two calls; the second appends at the count returned by the first.
		String[] decoded = new String[10];
		int count = unpackLabels("", 9, 57, decoded, 0);
		unpackLabels("", 8, 41, decoded, count);
		labels = decoded;
		}
	
	// Splits a packed string into length-prefixed chunks and unmasks each chunk into out
	private static int unpackLabels(String packed, int firstLength, int seed, String[] out, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			// The increment skips the length character before each chunk after the first. The
			// method returns once a chunk reaches the end of the packed text.
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// Each character is XORed with the seed and a position key that repeats every
				// seven characters.
				chars[k] = (char) (chars[k] ^ (seed ^ mask(k)));
				}
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
				}
			chunkLength = packed.charAt(pos);
			}
		}
	
	private static int mask(int index) {
		switch (index % 7) {
		case 0: return 64;
		case 1: return 23;
		case 2: return 86;
		case 3: return 123;
		case 4: return 3;
		case 5: return 3;
		default: return 32;
		}
		}
	}
