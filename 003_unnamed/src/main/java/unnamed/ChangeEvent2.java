/*
 * Carries one change notification: a kind and a forced flag fixed at construction, plus mutable
 * fields and a string-keyed property map. Setters return this, so callers can chain them while
 * building an event before dispatch. Handlers such as GroupRemovalListener then read the kind and
 * the group. Several accessors are aliases: getType returns the same kind as getKind, getSubject
 * the same item as getNode, and getProperty the same value as get.
 */
package unnamed;

import annotations.NotNull;

import geom.Transform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeEvent2 {
	
	
	@Deprecated
	private boolean legacy;
	
	
	private final ChangeType kind;
	
	private boolean complete;
	
	@NotNull
	private Status status = Status.UNKNOWN;
	private boolean dirty;
	private final boolean forced;

	private DocumentBinding group;
	private List<?> columns;
	private Transform options;
	private List<Item3> nodes;
	private Item3 node;
	private Mode mode;
	/**
	 * Backs get and put. A name that was never put yields null, and putting an existing name
	 * replaces its earlier value.
	 */
	private final Map<String, Object> data = new HashMap<>();


	public ChangeType getKind() {
		return kind;
	}

	public ChangeType getType() {
		return kind;
	}

	public List<?> getColumns() {
		return columns;
	}

	public Mode getMode() {
		return mode;
	}

	public ChangeEvent2 setMode(Mode mode) {
		this.mode = mode;
		return this;
	}

	public ChangeEvent2 setDirty(boolean dirty) {
		this.dirty = dirty;
		
		return this;
	}


	public ChangeEvent2 setColumns(List<?> columns) {
		this.columns = columns;
		return this;
	}
	

	public ChangeEvent2 setNodes(List<Item3> nodes) {
		this.nodes = nodes;
		return this;
	}

	public ChangeEvent2 setNode(Item3 node) {
		this.node = node;
		return this;
	}
	

	public ChangeEvent2 setGroup(DocumentBinding group) {
		this.group = group;
		return this;
	}


	public List<Item3> getNodes() {
		return nodes;
	}


	public DocumentBinding getGroup() {
		return group;
	}


	public Item3 getNode() {
		return node;
	}

	// what the change is about: the item it carries (GUESS)
	public Item3 getSubject() {
		return node;
	}


	public boolean isForced() {
		return forced;
	}


	public Status getStatus() {
		return status;
	}


	public ChangeEvent2 setStatus(Status status) {
		this.status = status;
		
		return this;
	}


	public Transform getOptions() {
		return options;
	}


	public ChangeEvent2 setOptions(Transform options) {
		this.options = options;
		
		return this;
	}


	public boolean isComplete() {
		return complete;
	}


	public ChangeEvent2 setComplete(boolean complete) {
		this.complete = complete;
		
		return this;
	}


	public boolean isLegacy() {
		return legacy;
	}


	public ChangeEvent2 setLegacy(boolean legacy) {
		this.legacy = legacy;
		
		return this;
	}

	
	public Object get(String name) {
		return data.get(name);
	}

	public Object getProperty(String name) {
		return get(name);
	}

	public ChangeEvent2 put(String name, Object value) {
		data.put(name, value);
		return this;
	}

	/**
	 * Through the chained constructors, a no-argument event gets ChangeType.UNDEFINED and forced
	 * false.
	 */
	public ChangeEvent2() {
		this(ChangeType.UNDEFINED);
	}

	public ChangeEvent2(ChangeType kind) {
		this(kind, false);
	}


	public ChangeEvent2(ChangeType kind, boolean forced) {
		this.kind = kind;
		this.forced = forced;
	}
	
}
