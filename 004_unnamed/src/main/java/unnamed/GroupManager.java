package unnamed;

// makes the named groups of a project's result tree: a group is a Builder under its parent group (when one is given)
public class GroupManager {
	public Builder createGroup(String text, Object value) {
		Builder group = new Builder(text);
		group.node = new AnchorLink(text);
		// A value that is not a Builder, null included, leaves the group without a parent.
		if (value instanceof Builder parent)
			parent.addChild(group);
		return group;
	}
}
