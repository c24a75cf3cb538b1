/*
 * Pairs two points with a label. Both constructors that take points pass each non-null point
 * through the FloatPoint3 constructor instead of storing the argument itself. getTransform selects
 * a point by key, and applyTo runs a matrix over both points in place.
 */
package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix;

class TransformPair {
	public FloatPoint3 first;
	public FloatPoint3 second;
	public String label;
	private static final String firstKey;

	static {
		int XstringLength = 38;
		char[] a = "".toCharArray();
		int d = 0;
		// each character is XORed with the key and a mask cycling over seven values
		do {
			int mask;
			switch (d % 7) {
			case 0:
				mask = 117;
				break;
			case 1:
				mask = 8;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 96;
				break;
			case 5:
				mask = 88;
				break;
			default:
				mask = 96;
				break;
			}
			a[d] = (char) (a[d] ^ (XstringLength ^ mask));
			d++;
		} while (d < a.length);
		firstKey = new String(a).intern();
	}

	TransformPair() {
	}

	/**
	 * Note the argument order: the label sits between the two points.
	 */
	TransformPair(TransformPair source) {
		this(source.first, source.label, source.second);
	}

	TransformPair(FloatPoint3 first, String label, FloatPoint3 second) {
		this.first = (first == null ? null : new FloatPoint3(first));
		this.label = label;
		this.second = (second == null ? null : new FloatPoint3(second));
	}

	public FloatPoint3 getTransform(String key) {
		// Only a key equal to firstKey selects first; any other key, including null, selects
		// second.
		return firstKey.equals(key) ? this.first : this.second;
	}

	/**
	 * A null matrix is a no-op, and a null point is skipped, so a partly filled pair can still be
	 * transformed.
	 */
	public void applyTo(Matrix matrix) {
		if (matrix == null) {
			return;
		}
		if (first != null)
			matrix.transform(first);
		if (second != null)
			matrix.transform(second);
	}
}
