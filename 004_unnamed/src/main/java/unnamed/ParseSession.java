// stand-in for the source-file parser engine (not rebuilt; twin of 001's ParserState and 003's PageParser stand-ins): it reads no files, so loading fails and its root stays null
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class ParseSession {
	// the flow marker the callers test against null; never set, so they take their plain paths
	private static String mode;

	/**
	 * Static switches, shared by every session.
	 */
	public static boolean pullUpOnlyChild;
	public static boolean stripCommonPrefix;

	public AppContext4 defaults;
	// the counters the parsed file declared, handed on to rendering
	public int[] renderOptions = new int[0];

	private final AppContext4 context;
	private final Project2 project;
	private final boolean strict;
	private final PageControl reporter;
	private ColorPalette listener;
	private ImportOptions parseOptions;
	private BiConsumer<Long, Long> progressListener;
	private File outputFile;
	private config.ParserConfig config;
	private Node3 root;
	private int processedCount;
	private int totalCount;

	/**
	 * first and second are not kept.
	 */
	public ParseSession(AppContext4 context, Project2 project, boolean strict, boolean first, boolean second, PageControl reporter) {
		this.context = context;
		this.project = project;
		this.strict = strict;
		this.reporter = reporter;
	}

	public static String getMode() {
		return mode;
	}

	public void setConfig(config.ParserConfig config) {
		this.config = config;
	}

	public void setListener(ColorPalette listener) {
		this.listener = listener;
	}

	public void setParseOptions(ImportOptions parseOptions) {
		this.parseOptions = parseOptions;
	}

	public void setProgressListener(BiConsumer<Long, Long> progressListener) {
		this.progressListener = progressListener;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public Node3 getRoot() {
		return root;
	}

	// the stand-in has no parser: the file is not read
	public void load(String path) throws IOException {
		// Always throws, so callers take their failure path and root stays null.
		throw new IOException("no source-file parser: " + path);
	}

	// parses from the given node on; the stand-in has nothing to parse and answers at once that it parsed nothing
	public Future<Boolean> verifyAsync(Node3 start, ExecutorService executor) {
		// Returns an already completed future. The executor is never used, and get does not block.
		return CompletableFuture.completedFuture(Boolean.FALSE);
	}

	/**
	 * Both counts stay 0, as nothing here changes them.
	 */
	public int getProcessedCount() {
		return processedCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
