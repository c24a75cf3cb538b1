package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DirNode implements TreeElement {

	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int id = NEXT_ID.getAndIncrement();
	private final List<DirNode> children = new ArrayList<>();
	private DirNode parentDir;
	private Document3 document;
	private boolean active;

	public Document3 getDocument() {
		return document;
	}

	public Document3 getPrimitive() {
		return document;
	}

	public Document3 getProject() {
		return document;
	}

	public String getName() {
		return document != null ? document.getName() : "";
	}

	// nodes under the same top-level node share its id as their group
	public int getGroupId() {
		DirNode root = this;
		while (root.parentDir != null)
			root = root.parentDir;
		return root.id;
	}

	public void setDocument(Document3 document) {
		this.document = document;
		if (document != null)
			document.setDirNode(this);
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
