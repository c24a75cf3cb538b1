package unnamed;

import java.util.ArrayList;
import java.util.List;

// the running application as the windows see it: the controllers and listeners registered with it, the bounds of the
// active view and the active file entry
public class App2 {
	/**
	 * The one instance shared by every window; getInstance, current and getActiveConfig all return
	 * it.
	 */
	private static final App2 INSTANCE = new App2();
	// GUESS: debug details in titles off
	public static boolean debugMode = false;

	/**
	 * Plain unsynchronized lists. getListeners hands out the live list, so a caller's changes
	 * reach every later reader.
	 */
	private final List<Project> controllers = new ArrayList<>();
	private final List<AppListener> listeners = new ArrayList<>();
	private final Bounds2 bounds = new Bounds2();
	private FileEntry activeEntry;

	public static App2 getInstance() {
		return INSTANCE;
	}

	public static App2 current() {
		return INSTANCE;
	}

	public void addController(Project controller) {
		controllers.add(controller);
	}

	public void addListener(AppListener listener) {
		listeners.add(listener);
	}

	public List<AppListener> getListeners() {
		return listeners;
	}

	public Bounds2 activeBounds() {
		return bounds;
	}

	// the holder of the active file entry
	public static App2 getActiveConfig() {
		return INSTANCE;
	}

	// the active file entry; GUESS: none is made here (no file to make it from), so null until one is set
	public FileEntry findOrCreate(boolean create) {
		return activeEntry;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	// what a debug title shows of an entry
	public static Description describe(Object entry) {
		// A null entry gets the label "null".
		return new Description(String.valueOf(entry));
	}

	public static class Description {
		private final String label;

		public Description(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}
}
