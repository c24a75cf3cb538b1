package unnamed;

import geometry.Matrix4;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class Folder extends ChildNode implements TimelineListener {

	private final List<Object> nodes = new ArrayList<>();
	private final List<ChildNode> children = new ArrayList<>();
	/**
	 * The sequence's own date. getStart and getEnd fall back to it while there are no children.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private String name = "";
	private Matrix4 transform = new Matrix4();
	private SequenceType sequenceType;
	private boolean timerActive;
	private boolean active;

	{
		// An instance initializer runs before every constructor body, so each folder starts with
		// an identity matrix, even one whose transform is replaced later.
		transform.setIdentity();
	}

	public Folder() {
	}

	// the group and its members are given the attribute, kept under its name (GUESS); none given leaves them as they are
	public static void assign(GroupItem group, Attribute attribute, java.util.Collection<? extends Change> members) {
		if (attribute == null)
			return;
		group.setProperty(attribute.getName(), attribute);
		for (Change member : members)
			member.setProperty(attribute.getName(), attribute);
	}

	// whether the link is one of the system's own pages, which a page menu leaves alone (GUESS: pinned and not movable)
	public static boolean isSystem(AnchorLink link) {
		return link != null && link.isPinned() && !link.isMovable();
	}

	// a sequence under the parent, which lists it among its children
	public Folder(Folder parent) {
		// A null parent makes a folder that no other folder lists.
		if (parent != null)
			parent.children.add(this);
	}

	// a new sequence under the parent: its name, its start time in milliseconds and its placement (GUESS: the label is not
	// kept, a sequence shows its name)
	public Folder(Folder parent, String name, String label, long start, Matrix4 transform) {
		this(parent);
		setName(name);
		calendar.setTimeInMillis(start);
		// The matrix is kept by reference, so later changes to the caller's matrix move this
		// folder.
		this.transform = transform;
	}

	public String getName() {
		return name;
	}

	// the title the move dialog shows for the sequence: its name
	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		// Null is stored as "", so getName() never returns null and collectItems can call equals
		// on any name.
		this.name = name == null ? "" : name;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public Matrix4 getLocalTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public SequenceType getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(SequenceType sequenceType) {
		this.sequenceType = sequenceType;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	// the span of the sequence: from its earliest item's start to its latest item's end, its own date without items
	@Override
	public Calendar getStart() {
		Calendar start = null;
		for (ChildNode child : children)
			if (start == null || child.getStart().before(start))
				start = child.getStart();
		// The result is a child's Calendar or this folder's own, not a copy, so changing it
		// changes that source.
		return start == null ? calendar : start;
	}

	@Override
	public Calendar getEnd() {
		Calendar end = null;
		for (ChildNode child : children)
			if (end == null || child.getEnd().after(end))
				end = child.getEnd();
		return end == null ? calendar : end;
	}

	// the folder's menu: the entries of its items
	@Override
	public Collection<Item> getItems(MenuRequest request) {
		List<Item> items = new ArrayList<>();
		for (ChildNode child : children)
			items.addAll(child.getItems(request));
		return items;
	}

	public List<Object> getNodes() {
		return nodes;
	}

	// the items of the sequence, in their order
	public List<ChildNode> getChildren() {
		return children;
	}

	public void setChildren(List<? extends ChildNode> items) {
		// Clearing comes first, so items must not be this folder's own children list, or the list
		// would end up empty.
		children.clear();
		children.addAll(items);
	}

	// the keyframe of that name, as the first column of the sequence table shows it
	public ChildItem findItem(String name) {
		for (ChildNode child : children)
			if (child instanceof ChildItem item && item.getName().equals(name))
				return item;
		return null;
	}

	public void addItem(ChildItem item) {
		children.add(item);
	}

	public void removeItem(ChildNode item) {
		children.remove(item);
	}

	public int getItemCount() {
		// Counts nodes, not children. The two lists are kept separately.
		return nodes.size();
	}

	public Object getFirstItem() {
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	// what the folder carries, whose menu its row offers (ReferenceTree); GUESS: its first node
	public Object getAttachment() {
		return getFirstItem();
	}

	// the link among the folder's nodes that holds that kind of content, or null when none does
	public AnchorLink getLink(ContentEncoding kind) {
		for (Object node : nodes)
			if (node instanceof AnchorLink link && ContentEncoding.of(link) == kind)
				return link;
		return null;
	}

	public void addEvent(EditableEntry event) {
		// Duplicates are detected with equals, and each add scans the whole list.
		if (!nodes.contains(event))
			nodes.add(event);
	}

	public void add(FolderMember member) {
		if (!nodes.contains(member))
			nodes.add(member);
	}

	public void clear() {
		nodes.clear();
	}

	// the folders of the list that match this one: the same folder, or one of the same name
	public List<Folder> collectItems(List<Folder> folders) {
		List<Folder> matches = new ArrayList<>();
		for (Folder folder : folders)
			if (folder == this || folder.getName().equals(name))
				matches.add(folder);
		return matches;
	}

	public void setTimerActive(boolean timerActive) {
		this.timerActive = timerActive;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}
}
