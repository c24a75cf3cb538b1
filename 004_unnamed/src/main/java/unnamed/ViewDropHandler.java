package unnamed;

// An item dropped on a walk view that knows what to do there.
public interface ViewDropHandler {
	void dropOnto(ComponentHost<?> view);
}
