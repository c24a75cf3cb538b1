package app.fetch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// a value of type T that a factory builds for a model; the conditions registered with it say which results are still wanted
public abstract class BuildFlags<T> {
	// While these stay zero, the callers take their plain path.
	private static int debug;
	private static int primary;
	private static int secondary;
	private static int trace;

	final Class<T> type;
	final Factory factory;
	/**
	 * The copy-on-write list lets conditions be added and removed while another thread iterates
	 * over them.
	 */
	private final List<Condition<? super T>> conditions = new CopyOnWriteArrayList<>();
	// the value once loaded; none before that and after it is evicted
	T value;

	protected BuildFlags() {
		// The cast picks this constructor; a bare null would match both two-argument constructors.
		this(null, (Factory) null);
	}

	protected BuildFlags(Class<T> type, Factory factory) {
		this.type = type;
		this.factory = factory;
	}

	// a value read from a resource of that kind: no factory builds it
	protected BuildFlags(Class<T> type, ResourceKind kind) {
		// The kind is not stored: only the type is set, and the factory stays null.
		this(type, (Factory) null);
	}

	public static int debugFlag() {
		return debug;
	}

	public static int primaryFlag() {
		return primary;
	}

	public static int secondaryFlag() {
		return secondary;
	}

	public static int traceFlag() {
		return trace;
	}

	// all flags of the build together; zero while the callers take their plain path
	public static int buildFlag() {
		// For example, primary 1 and trace 4 give 5; any flag that is set makes the result
		// nonzero.
		return debug | primary | secondary | trace;
	}

	// what the value is built for: the request that names its model
	public abstract Object getRef();

	// registers the condition with this value: its results go only where they are still wanted
	public BuildFlags<T> filter(Condition<? super T> condition) {
		// Null and duplicate conditions are ignored; contains compares with equals.
		if (condition != null && !conditions.contains(condition)) {
			conditions.add(condition);
		}
		return this;
	}

	public void remove(Condition<? super T> condition) {
		conditions.remove(condition);
	}

	// whether the value can be had: built already, or there is a request to build it from
	public boolean isAvailable() {
		// In the base class, availability depends only on the ref; the loaded value is not
		// checked.
		return getRef() != null;
	}

	public static boolean isAvailable(LoadedTexture flags) {
		// A null texture counts as not available.
		return flags != null && flags.isAvailable();
	}

	public T getValue() {
		return value;
	}

	protected <G> boolean sameSource(BuildFlags<G> other) {
		// In the base class, two values share a source only when they are the same object.
		return this == other;
	}

	public boolean exists(boolean forceCheck) {
		return value != null;
	}

	// the memory the loaded value takes; the base does not know its size
	public long getMemorySize(boolean all) {
		return 0L;
	}

	// lets go of the loaded value
	void evict() {
		value = null;
	}

	// forgets what was worked out about the value, so that it is worked out again when next asked for; the base keeps nothing of it
	public void invalidate(boolean blocking) {
	}

	// lets go of the value: unless it is to be kept, what was worked out is forgotten
	public void release(boolean preserveData) {
		// release(true) keeps everything that was worked out.
		if (!preserveData)
			invalidate(false);
	}
}
