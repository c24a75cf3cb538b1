package unnamed;

import java.util.ArrayList;
import java.util.List;

// the workspace the renderers work in: one for the application, holding the entries to project and the passes (layers)
// that are drawn; its project is the current one
public class RenderWorkspace {
	private static final RenderWorkspace instance = new RenderWorkspace();

	private final List<Object> entries = new ArrayList<>();
	private final List<MeshRenderer> passes = new ArrayList<>();

	public static RenderWorkspace getInstance() {
		return instance;
	}

	public static RenderWorkspace current() {
		return instance;
	}

	/**
	 * Returns the live lists, not copies. Changes through them change the workspace.
	 */
	public List<Object> getEntries() {
		return entries;
	}

	public List<MeshRenderer> getPasses() {
		return passes;
	}

	/**
	 * Not stored: follows Project.getCurrent() on each call.
	 */
	public Project getProject() {
		return Project.getCurrent();
	}
}
