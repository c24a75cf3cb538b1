package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

public class FlagHolder {
	public static Object pullUpOnlyChild;
	public static boolean flattenEnabled;
	public Object exportKinds;
	public Object defaultKinds;
	public static String[] flags;
	public Node3 root;
	public int bytesDone;
	public int bytesTotal;
	public OptionSet options;
	public BiConsumer<Long,Long> progressListener;
	public Transform transform;

	// the palette the import reports to and the file it writes (kept for the holder's run)
	public Palette listener;
	public java.io.File output;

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

	public static String[] getFlags() {
		return flags;
	}

	public Node3 getRoot() {
		return root;
	}

	public void load(String text) {
	}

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

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public Future<?> start(Node3 node3, ExecutorService executorService) {
		return null;
	}
}
