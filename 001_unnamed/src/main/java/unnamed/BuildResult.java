package unnamed;

// what a segment build answers: the shape group it replaces (null for none) and the source the new shape is built from
public class BuildResult {
	public final ShapeGroup previous;
	public final ShapeSource source;

	/**
	 * Both values are kept as given, nulls included; nothing is checked here.
	 */
	public BuildResult(ShapeGroup previous, ShapeSource source) {
		this.previous = previous;
		this.source = source;
	}
}
