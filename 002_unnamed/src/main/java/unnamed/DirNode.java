package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DirNode implements Buildable {

	private final List<DirNode> children = new ArrayList<>();
	private DirNode parentDir;
	private Document3 document;
	private boolean active;

	public Document3 getDocument() {
		return document;
	}

	public void setDocument(Document3 document) {
		this.document = document;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public DirNode getParentDir() {
		return parentDir;
	}

	public List<DirNode> getChildren() {
		return children;
	}

	public void addChildNode(DirNode child) {
		if (child.parentDir != null)
			child.parentDir.children.remove(child);
		child.parentDir = this;
		children.add(child);
	}
}
