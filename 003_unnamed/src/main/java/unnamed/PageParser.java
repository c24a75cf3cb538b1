// stand-in for the page parser engine (not rebuilt): it reads no pages, so its root node stays null and RefactorTask stops before exporting
package unnamed;

import geom.Transform;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class PageParser {
	// the flow marker the callers test against null; present, so they take their checked paths
	private static final int[] MARKER = new int[0];

	/**
	 * Static, so the flags are shared by all parsers.
	 */
	public static boolean pullUpOnly;
	public static boolean debugTree;

	public EventBus bus;
	// the units the parsed pages were written in, handed to the export
	public int[] defaultUnits = new int[0];

	private ColorPalette theme;
	private Transform watcher;
	private BiConsumer<Long, Long> progressListener;
	private File outputFile;
	private Element2 rootNode;
	private int pageCount;
	private int skipCount;

	/**
	 * None of the arguments are kept.
	 */
	public PageParser(EventBus owner, AppContext4 context, boolean checked, boolean first, boolean second, Reporter writer) {
	}

	public static int[] marker() {
		// Always the same empty array, never null.
		return MARKER;
	}

	public void setTheme(ColorPalette theme) {
		this.theme = theme;
	}

	public void setWatcher(Transform watcher) {
		this.watcher = watcher;
	}

	public void setProgressListener(BiConsumer<Long, Long> progressListener) {
		this.progressListener = progressListener;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public Element2 getRootNode() {
		// Never assigned in this class, so it stays null.
		return rootNode;
	}

	// parses from the given node on; the stand-in has nothing to parse and answers at once that it parsed nothing
	public Future<Boolean> start(Element2 root, ExecutorService executor) {
		// The future is already done with false, so get returns at once.
		return CompletableFuture.completedFuture(Boolean.FALSE);
	}

	public int getPageCount() {
		// Both counters stay 0, since nothing in the class changes them.
		return pageCount;
	}

	public int getSkipCount() {
		return skipCount;
	}
}
