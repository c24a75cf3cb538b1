package unnamed;

public class DockEvent {

	private final Buildable source;
	private final DockEvent previous;

	public DockEvent(Buildable source, DockEvent previous) {
		this.source = source;
		this.previous = previous;
	}

	public Buildable getSource() {
		return source;
	}
}
