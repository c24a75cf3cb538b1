// stand-in for the model-file parser engine (twin of 003's PageParser stand-in): it reads no files, so loading fails and its root stays null
package unnamed;

import geometry2.Matrix;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class ParserState {
	// the flow markers the callers test against 0; 0, so they take their plain paths
	private static int flag;

	public static boolean pullUpOnly;
	public static boolean debugMode;

	// the layer types the parsed file declared, handed on to rendering
	public int[] types = new int[0];
	// the kinds a node takes where the file names none
	public Object defaultFormat;

	private final AppContext3 context;
	private final BundleBase bundle;
	private final String sourceName;
	private final ProgressListener2 progress;
	private ColorPalette style;
	private Matrix matrix;
	private BiConsumer<Long, Long> progressCallback;
	private File file;
	private PropertyMap options;
	private TreeNode3 root;
	private int successCount;
	private int errorCount;

	public ParserState(AppContext3 context, BundleBase bundle, boolean named, boolean first, boolean second, ProgressListener2 progress) {
		this(context, bundle, (String) null, first, second, progress);
	}

	public ParserState(AppContext3 context, BundleBase bundle, String sourceName, boolean first, boolean second, ProgressListener2 progress) {
		this.context = context;
		this.bundle = bundle;
		this.sourceName = sourceName;
		this.progress = progress;
	}

	public static int getCurrentFlag() {
		return flag;
	}

	public static int getNextFlag() {
		return flag;
	}

	public void setStyle(ColorPalette style) {
		this.style = style;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setProgressCallback(BiConsumer<Long, Long> progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void setOptions(PropertyMap options) {
		this.options = options;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public TreeNode3 getRoot() {
		return root;
	}

	// the stand-in has no parser: the file is not read
	public void load(String path) throws IOException {
		throw new IOException("no model-file parser: " + path);
	}

	// parses from the given node on; the stand-in has nothing to parse and answers at once that it parsed nothing
	public Future<Boolean> submit(TreeNode3 start, ExecutorService executor) {
		return CompletableFuture.completedFuture(Boolean.FALSE);
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getErrorCount() {
		return errorCount;
	}
}
