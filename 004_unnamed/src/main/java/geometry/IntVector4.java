package geometry;

import org.jogamp.vecmath.Tuple4i;

public class IntVector4 extends Tuple4i {
	public IntVector4(int x, int y, int z, int w) {
		super(x, y, z, w);
	}
}
