package unnamed;

// the request a view posts to show a node in the site-level view panel: the view asking, the node, its view state or
// source, whether the current position is kept, where to show it and the document or command it belongs to; the
// posting parts pass their own view and node types, so they are kept as given
public class ApplyNodeTask {
	public final Object view;
	public final Object node;
	public final Object state;
	public final boolean keepPosition;
	public final Object location;
	public final Object context;
	// the page content to show instead of a node (an external page of a project group)
	public Object content;

	/**
	 * Every field but content is fixed here; content starts null and is set after construction
	 * where a page is shown instead of a node.
	 */
	public ApplyNodeTask(Object view, Object node, Object state, boolean keepPosition, Object location, Object context) {
		this.view = view;
		this.node = node;
		this.state = state;
		this.keepPosition = keepPosition;
		this.location = location;
		this.context = context;
	}
}
