package unnamed;

public enum EventScope {
	globally
}
