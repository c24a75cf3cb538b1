package unnamed;

// takes the events the application hands to its listeners for one 3D view: the view redraws its content with each
public class ViewEventHandler {
	private final ComponentHost<?> view;

	public ViewEventHandler(ComponentHost<?> view) {
		this.view = view;
	}

	public void handleEvent(Object event) {
		// The event is never inspected, so its type makes no difference.
		view.requestRepaint();
	}
}
