package unnamed;

import java.util.List;

public class EditorHost {
	public List selections;
	public Object context;
	public Object editor;
	public TreeNode3 root;

	public Object getContext() {
		return context;
	}

	public Object getEditor() {
		return editor;
	}

	public TreeNode3 getRoot() {
		return root;
	}

	public List getSelections() {
		return selections;
	}

	public void refresh(BaseSelection baseSelection) {
	}
}
