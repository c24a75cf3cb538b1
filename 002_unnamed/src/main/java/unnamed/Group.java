package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

// a group of a selection (ItemSelection): the solids it holds directly (branches) and its child groups, in a project
public class Group {

	// walks every node under a group: its solids and child groups, depth first
	public interface Nodes {
		void subscribe(Consumer<Object> visitor);
	}

	private final String name;
	private final Project project;
	private final Group owner;
	/**
	 * This is an EnumSet, so a flag given twice is held once.
	 */
	private final Set<FileFlags> flags = EnumSet.noneOf(FileFlags.class);
	private final List<Group> children = new ArrayList<>();
	private final List<BaseSolid> branches = new ArrayList<>();
	private boolean closed;
	private boolean detached;
	private boolean root;

	public Group(String name, Project project, Group owner, FileFlags... flags) {
		this.name = name;
		this.project = project;
		this.owner = owner;
		// List.of throws NullPointerException on a null flag.
		this.flags.addAll(List.of(flags));
		// A group links itself into its owner at construction, and this class gives no way to
		// remove a child.
		if (owner != null)
			owner.children.add(this);
	}

	public String getName() {
		return name;
	}

	public Project getProject() {
		return project;
	}

	public Group getOwner() {
		return owner;
	}

	// the project's top group, which holds the others
	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public void add(BaseSolid solid) {
		branches.add(solid);
	}

	public List<BaseSolid> getBranches() {
		return branches;
	}

	public int childCount() {
		return children.size();
	}

	public Group getChild(int index) {
		return children.get(index);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isDetached() {
		return detached;
	}

	// how many groups from this one up to the top carry the flag
	public int getLevel(FileFlags flag) {
		int level = 0;
		// This counts the group itself and stops at the group with no owner.
		for (Group group = this; group != null; group = group.owner)
			if (group.flags.contains(flag))
				level++;
		return level;
	}

	// complete when every solid under it is shown (flag 4) and every child group is complete
	public boolean isComplete() {
		// A group with no solids and no children counts as complete.
		return children.stream().allMatch(Group::isComplete) && branches.stream().allMatch(s -> s.hasFlag((byte) 4));
	}

	public BoundingBox getBounds() {
		BoundingBox result = new BoundingBox();
		for (BaseSolid solid : branches)
			if (!BoundingBox.isEmpty(solid.getBounds()))
				result.include(solid.getBounds());
		for (Group child : children)
			if (!BoundingBox.isEmpty(child.getBounds()))
				result.include(child.getBounds());
		return result;
	}

	public Nodes observable() {
		return this::visit;
	}

	/**
	 * Pre-order: the group's own solids come first, then each child followed by everything under
	 * it.
	 */
	private void visit(Consumer<Object> visitor) {
		for (BaseSolid solid : branches)
			visitor.accept(solid);
		for (Group child : children) {
			visitor.accept(child);
			child.visit(visitor);
		}
	}

	// disabled when a solid or child group under it disables the key
	public EnableState getAccess(PropertyKey attribute, Object defaultValue) {
		// The first DISABLED ends the search. A group with nothing under it is ENABLED.
		for (BaseSolid solid : branches)
			if (solid.getAccess(attribute, defaultValue) == EnableState.DISABLED)
				return EnableState.DISABLED;
		for (Group child : children)
			if (child.getAccess(attribute, defaultValue) == EnableState.DISABLED)
				return EnableState.DISABLED;
		return EnableState.ENABLED;
	}

	public boolean applyAction(PropertyKey attribute, Object parameter, boolean first) {
		boolean result = true;
		for (BaseSolid solid : branches)
			result = solid.applyAction(attribute, parameter, first) && result;
		for (Group child : children)
			result = child.applyAction(attribute, parameter, first) && result;
		return result;
	}
}
