// stand-in for the source-file parser engine of the document import (twin of ParseSession): it reads no files, so loading fails and its root stays null
package unnamed;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class FlagHolder {
	public static Object pullUpOnlyChild;
	public static boolean flattenEnabled;
	// the counters the parsed file declared, handed on to the export
	public int[] exportKinds = new int[0];
	public Object defaultKinds;
	public static String[] flags;
	public Node7 root;
	public int bytesDone;
	public int bytesTotal;
	public OptionSet options;
	public BiConsumer<Long,Long> progressListener;
	public geometry.Transform transform;

	// the palette the import reports to and the file it writes (kept for the holder's run)
	public Palette listener;
	public java.io.File output;
	private final AppContext3 context;
	private final AppContext6 project;
	private final boolean strict;
	private final Log2 writer;

	/**
	 * Only context, project, strict and writer are stored by the constructor; every other field
	 * keeps its default.
	 */
	public FlagHolder(AppContext3 context, AppContext6 project, boolean strict, boolean first, boolean second, Log2 writer) {
		this.context = context;
		this.project = project;
		this.strict = strict;
		this.writer = writer;
	}

	public void setListener(Palette listener) {
		this.listener = listener;
	}

	public void setOutput(java.io.File output) {
		this.output = output;
	}

	public int getBytesDone() {
		return bytesDone;
	}

	public int getBytesTotal() {
		return bytesTotal;
	}

	/**
	 * flags is static and shared by all holders; it is null until assigned.
	 */
	public static String[] getFlags() {
		return flags;
	}

	public Node7 getRoot() {
		return root;
	}

	// the stand-in has no parser: the file is not read
	public void load(String text) throws IOException {
		// Always throws, naming the text, so callers must treat loading as failed; root is left
		// untouched.
		throw new IOException("no source-file parser: " + text);
	}

	/**
	 * Both flag queries always answer 0.
	 */
	public static int primaryFlag() {
		return 0;
	}

	public static int secondaryFlag() {
		return 0;
	}

	public void setOptions(OptionSet optionSet) {
		this.options = optionSet;
	}

	public void setProgressListener(BiConsumer<Long,Long> biConsumer) {
		this.progressListener = biConsumer;
	}

	public void setTransform(geometry.Transform transform) {
		this.transform = transform;
	}

	// parses from the given node on; the stand-in has nothing to parse and answers at once that it parsed nothing
	public Future<?> start(Node7 node, ExecutorService executorService) {
		// Already complete with FALSE, so waiting on it never blocks; the node and the executor
		// are not read.
		return CompletableFuture.completedFuture(Boolean.FALSE);
	}
}
