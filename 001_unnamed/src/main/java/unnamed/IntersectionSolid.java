/*
 * Combines child Drawables as an intersection, so a point or box counts as inside only when every
 * child agrees. contains, classify, signedDistance and boundDistance each loop over the children
 * passed to the constructor. The element accessors return fixed defaults, and the shape, tracing,
 * hit-test and origin methods throw UnsupportedOperationException. validate logs a static label
 * and then returns the result of check.
 */
package unnamed;

import annotations2.NotNull;
import lombok.Getter;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Transform3D2;
import geometry2.DoubleVector3;
import geometry2.Vector3;

/**
 * boolean intersection (AND)
 */
public class IntersectionSolid implements Drawable {



	/**
	 * The varargs array is stored as given, so changes made through the getter's array affect this
	 * solid.
	 */
	@Getter private Drawable[] children;

	public static Vector3 origin = new DoubleVector3(-518.7475, -0.5936, 82.9675);

	private static final String label;

	// decodes the obfuscated label text
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// Each char is XORed with 23 and with a position mask that repeats every 7 chars.
			chars[i] ^= 23 ^ mask(i);
			i++;
		} while (i < chars.length);
		label = new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0: return 66;
			case 1: return 120;
			case 2: return 67;
			case 3: return 39;
			case 4: return 35;
			case 5: return 63;
			default: return 41;
		}
	}

	public IntersectionSolid(Drawable... children) {
		this.children = children;
	}

	/**
	 * The element accessors return null, zero or false, and setSource ignores its arguments.
	 */
	@Override
	public ElementData getSource(int idx) {
		return null;
	}

	@Override
	public ElementData getTarget(int idx) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isValid(int idx) {
		return false;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void setSource(int idx, @NotNull ElementData e) {

	}

	@Override
	public boolean contains(double x, double y, double z) {
		// Returns false at the first child that rejects the point. With no children the loop never
		// runs and the result is true.
		for(Drawable child : children) {
			if (!child.contains(x, y, z)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public InclusionState classify(BoundingBox hm) {
		// A single EXCLUDED child ends the loop at once, and any PARTIALLY child lowers the result
		// from INCLUDED. For example, INCLUDED, PARTIALLY, INCLUDED gives PARTIALLY. No children
		// give INCLUDED.
		InclusionState state = InclusionState.INCLUDED;

		for(Drawable child : children) {
			InclusionState cf = child.classify(hm);

			if (cf == InclusionState.EXCLUDED) return InclusionState.EXCLUDED;
			else if (cf == InclusionState.PARTIALLY) state = cf;
		}

		return state;
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		// Returns the largest child distance, so children at -2 and 3 give 3. No children give
		// negative infinity.
		double maxDist = Double.NEGATIVE_INFINITY;

		for (Drawable child : children) {
			double dist = child.signedDistance(x, y, z);

			if (dist > maxDist) {
				maxDist = dist;
			}
		}

		return maxDist;
	}

	@Override
	public double boundDistance(double x, double y, double z) {
		// Returns the smallest child bound, so children at 4 and 1 give 1. No children give
		// positive infinity.
		double minDist = Double.POSITIVE_INFINITY;

		for (Drawable child : children) {
			double dist = child.boundDistance(x, y, z);
			if(dist < minDist) minDist = dist;
		}

		return minDist;
	}

	@Override
	public boolean validate(BoundingBox hm) {
		Log.logger.debug(label);
		return check(hm);
	}

	@Override
	public Transform3D2 getShape() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setShape(Transform3D2 surf) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Transform3D2 trace(Matrix matrix, PropertyMap p, boolean b1, boolean b2, boolean b3) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Transform3D2 traceDefault(Matrix matrix, PropertyMap p, boolean b1, boolean b2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hitTest(float x, float y, float z, boolean b) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FloatPoint3 getOrigin() {
		throw new UnsupportedOperationException();
	}

}
