package unnamed;

public final class Logger2 {

	/**
	 * Two independent slots, both null until first set: log, v and trace replace current, and mark
	 * replaces instances with a one-element array.
	 */
	private static Logger2 current;
	private static Logger2[] instances;

	private final String name;

	private Logger2(String name) {
		this.name = name;
	}

	public static Logger2 current() {
		return current;
	}

	public static Logger2 getInstance() {
		return current;
	}

	public static Logger2 getLog() {
		return current;
	}

	public static Logger2 getSink() {
		return current;
	}

	public static Logger2[] getInstances() {
		return instances;
	}

	public static void log(String name) {
		current = new Logger2(name);
	}

	public static void v(String name) {
		log(name);
	}

	public static void trace(String name) {
		log(name);
	}

	public static void mark(String name) {
		instances = new Logger2[] { new Logger2(name) };
	}

	@Override
	public String toString() {
		return name;
	}
}
