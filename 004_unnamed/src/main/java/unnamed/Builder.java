package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A group in the tree of linked files: its link, its child groups, its parent group (builder) and
 * the value it was made for.
 */
public class Builder {
	public Object model;
	public AnchorLink anchor;
	public EventDispatcher events;
	public AnchorLink link;
	public AnchorLink style;
	public List<Builder> children = new ArrayList<>();
	public Item2 element;
	public AnchorLink node;
	public Object project;
	public Object changeNotifier;
	public ChildHandler handler;
	public boolean required;
	public Builder builder;
	public AnchorLink root;
	public Object value;

	public Builder(Object value) {
		this.value = value;
	}

	public void addChild(Builder builder) {
		children.add(builder);
	}

	public AnchorLink anchor() {
		return anchor;
	}

	// the file set the group is filed in (as getModel)
	public ClashFileSet build() {
		return getModel();
	}

	public List<Builder> children() {
		return children;
	}

	public void collapse() {
	}

	// a group over a new link named so, under the value when it is a group (GUESS: the flags and the date are not kept)
	public static Builder create(AppContext4 appContext4, String text, Object value, boolean flag, boolean flag2, Date date) {
		// Only a Builder value becomes the parent; any other value, or null, passes no parent.
		return create(null, null, appContext4, text, null, null, value instanceof Builder parent ? parent : null, flag, flag2);
	}

	// a group for a node of an imported tree: over the given link, else over a new one with the node's name, key,
	// colour and the properties read for it, filed under the parent group (GUESS: generate and showTools are the
	// import's, not read here)
	public static Builder create(AnchorLink link, PropertyBag properties, AppContext4 context, String name, String key,
			Color color, Builder parent, boolean generate, boolean showTools) {
		AnchorLink anchor = link;
		// A given link is used as it is. Name, key, colour and properties only go onto a new link.
		if (anchor == null) {
			anchor = new AnchorLink();
			anchor.setName(name);
			anchor.key = key;
			anchor.color = color;
			// Every entry of the bag is set on the new link as a property.
			if (properties != null)
				properties.forEach(anchor::setProperty);
		}
		return new Project2.ItemBuilder().addItem(anchor, parent, false);
	}

	public void expand() {
	}

	// the group below this one whose link has that path (GUESS: the value, null at the one caller, is not read)
	public Builder findChild(String text, Object value) {
		for (Builder child : children) {
			AnchorLink link = child.getAnchor();
			// Paths are compared by their text. The first match in child order wins, and children
			// without a link or a path are skipped.
			if (link != null && link.getPath() != null && link.getPath().toString().equals(text))
				return child;
		}
		return null;
	}

	public static int[] flags() {
		return null;
	}

	// every item the group holds: its link's entries, then those of the groups below it (GUESS: the link holds the items)
	public void forEachItem(java.util.function.Consumer<CacheEntry> action) {
		// The link field wins over the anchor. A group with neither still walks its children.
		AnchorLink items = link != null ? link : anchor;
		if (items != null)
			items.forEachEntry(action);
		// Depth-first order: a group's own entries come before any entry of the groups below it.
		for (Builder child : children)
			child.forEachItem(action);
	}

	public AnchorLink getAnchor() {
		return anchor;
	}

	public Builder getBuilder() {
		return builder;
	}

	// the builder's change notifier: its event dispatcher
	public EventDispatcher getChangeNotifier() {
		return events;
	}

	public List<Builder> getChildren() {
		return children;
	}

	public Item2 getElement() {
		return element;
	}

	public EventDispatcher getEvents() {
		return events;
	}

	public ChildHandler getHandler() {
		return handler;
	}

	public AnchorLink getLink() {
		return link;
	}

	// the file set the group belongs to: the root group is made with it, a link's group asks the link's project, the
	// others their parent group
	public ClashFileSet getModel() {
		// The order matters: a file set kept as the model wins over the value, and a link is asked
		// only when it has a project.
		if (model instanceof ClashFileSet set)
			return set;
		if (value instanceof ClashFileSet set)
			return set;
		if (value instanceof AnchorLink link && link.getProject() != null)
			return link.getProject().getModel();
		// Otherwise the parent groups are asked in turn; a root that matches none of the cases
		// above gives null.
		return builder != null ? builder.getModel() : null;
	}

	// a group moves groups itself: a move within one model is the same step as a relocation (Entity.relocate)
	public Builder getMover() {
		return this;
	}

	public void move(Builder group, Builder target, boolean notify) {
		// A move is a relocation with nulls and false for the remaining arguments.
		Entity.relocate(group, target, notify, null, false, null);
	}

	public AnchorLink getNode() {
		return node;
	}

	public Object getProject() {
		return project;
	}

	public AnchorLink getStyle() {
		return style;
	}

	public Object getValue(String text) {
		return null;
	}

	public boolean groupId() {
		return false;
	}

	public boolean isRequired() {
		return required;
	}

	// the builder the path of child values leads to from this one; null when a step is missing
	public Builder resolve(String[] strings, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
		// The four flags are not read. An empty path answers this builder itself.
		Builder current = this;
		for (String step : strings) {
			Builder next = null;
			for (Builder child : current.children) {
				// A child matches by the text of its value, so a null value matches the step
				// "null". Example: ["a", "b"] leads to the child "a", then to its child "b".
				if (step.equals(String.valueOf(child.value))) {
					next = child;
					break;
				}
			}
			if (next == null)
				return null;
			current = next;
		}
		return current;
	}

	public void setNode(AnchorLink anchorLink) {
		this.node = anchorLink;
	}

	public void setRoot(AnchorLink anchorLink) {
		this.root = anchorLink;
	}

	public AnchorLink v() {
		return null;
	}

	public Project2 x() {
		return null;
	}
}
