package unnamed;

// the clip shape of a pick: the box the picked points must lie in (made by the Body -> ClipShape factories of the samplers)
public class PickShape extends ClipShape {

	private final Body bounds;

	/**
	 * The body is kept by reference, so later changes to it show here.
	 */
	public PickShape(Body bounds) {
		this.bounds = bounds;
	}
}
