package geom;

public class IntVector4 extends geometry.IntVector4 {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructors are not inherited, so only the four-int one is available here.
	 */
	public IntVector4(int x, int y, int z, int w) {
		super(x, y, z, w);
	}
}
