package unnamed;

public class ChunkPipeline {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] trace;

	public static int[] getTrace() {
		return trace;
	}
}
