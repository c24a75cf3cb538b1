package unnamed;

public class Events {
	public static Object add(Node2 node2, Listener listener) {
		return null;
	}

	public static Object listeners(Node2 node2) {
		return null;
	}

	public static Object remove(Node2 node2, Listener listener) {
		return null;
	}

	public static Object removeAll(Node2 node2) {
		return null;
	}
}
