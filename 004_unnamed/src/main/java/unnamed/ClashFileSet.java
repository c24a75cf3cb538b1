package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ClashFileSet implements ShareSpace {
	/**
	 * Static, so these three are shared by every set, not kept per set.
	 */
	public static float threshold;
	public static int minCount;
	public static int maxCount;
	public SceneBuilder2 builder;
	// the set's root group, made with the set; the file tree's groups hang under it
	public Builder root = new Builder(this);
	public boolean flag;
	public Object value;
	// the set's candidates: the ones below this holder
	public final Candidate candidates = new Candidate();

	// the set as the shared space a review files its documents in: the folder and names of the project it was made with
	// (its value); a set keeps no owner
	@Override
	public java.nio.file.Path getContentFolder() {
		// Only a Project2 value gives a folder, a name or a display name. Any other value, or
		// none, gives null.
		return value instanceof Project2 project ? project.getFolder(false) : null;
	}

	@Override
	public String getName() {
		return value instanceof Project2 project ? project.getName() : null;
	}

	@Override
	public String getDisplayName() {
		return value instanceof Project2 project ? project.getDisplayName() : null;
	}

	@Override
	public String getOwner() {
		return null;
	}

	public Candidate getCandidates() {
		return candidates;
	}

	public ClashFileSet(boolean flag, Object value) {
		this.flag = flag;
		this.value = value;
	}

	// the set's changes go out through its dispatcher (made on first use, as Project2's events): the group that changed
	// and what of it changed
	private EventDispatcher events;

	public void dispatch(ChangeType changeType, Builder builder, boolean flag, Object value) {
		// Made on the first dispatch, so a set that never fires any change holds none.
		if (events == null)
			events = new EventDispatcher(false, null);
		events.fire(changeType, builder, flag, value);
	}

	public void fireChange(ChangeType changeType, Builder builder, boolean flag) {
		dispatch(changeType, builder, flag, null);
	}

	public Builder findBuilder(int n) {
		return null;
	}

	// the group below the root named so; with create, made there when there is none
	public Builder findBuilder(String name, boolean create) {
		// Searches only the root's direct children. A null name matches none of them, and the
		// first match wins.
		for (Builder child : root.getChildren())
			if (child.getAnchor() != null && name != null && name.equals(child.getAnchor().getName()))
				return child;
		return create ? Builder.create(null, null, null, name, null, null, root, false, false) : null;
	}

	// the filed link of that id among the groups under the root; null where none has it
	public SceneEntity findById(long l) {
		// Rebuilds the full list of links on every call. When ids repeat, the first in depth-first
		// order wins.
		for (AnchorLink link : filedLinks())
			if (link.getId() == l)
				return link;
		return null;
	}

	// the filed link at that place, the groups under the root taken depth first; null past the last
	public SceneEntity findByIndex(int n) {
		List<AnchorLink> links = filedLinks();
		// A negative index or one past the end gives null rather than throwing.
		return n >= 0 && n < links.size() ? links.get(n) : null;
	}

	private List<AnchorLink> filedLinks() {
		List<AnchorLink> links = new ArrayList<>();
		collectLinks(root, links);
		return links;
	}

	private static void collectLinks(Builder group, List<AnchorLink> links) {
		for (Builder child : group.getChildren()) {
			// A group's own link comes before those of its descendants. Groups without a link add
			// nothing but are still searched.
			if (child.getAnchor() != null)
				links.add(child.getAnchor());
			collectLinks(child, links);
		}
	}

	// every entry filed in the set: those of the groups under its root
	public void forEachEntry(java.util.function.Consumer<CacheEntry> action) {
		root.forEachItem(action);
	}

	public SceneBuilder2 getBuilder() {
		return builder;
	}

	public Builder getRoot() {
		return root;
	}
}
