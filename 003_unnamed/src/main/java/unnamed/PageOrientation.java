package unnamed;

import geom.Matrix2;

// the turn between a page's portrait and landscape orientations: a quarter turn about the page normal (z; axis guessed)
public final class PageOrientation {

	private PageOrientation() {
	}

	// a new copy of the inverse turn, portrait back to landscape
	public static Matrix2 copyInverseMatrix4d() {
		Matrix2 m = new Matrix2();
		// Minus a quarter turn. A new matrix on each call, so callers may change it freely.
		m.rotZ(-Math.PI / 2);
		return m;
	}
}
