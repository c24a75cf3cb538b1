package unnamed;

/**
 * This adds only the package; width comes first, then height.
 */
public class Size2 extends geometry2.Size2 {

	public Size2(float width, float height) {
		super(width, height);
	}
}
