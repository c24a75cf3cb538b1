/*
 * A half-space bounded by the plane through a stored point with a stored normal: a point is inside
 * when its signed distance, the dot product of its offset from the point with the normal, is zero
 * or negative. Box queries work on the corners the box returns, taking the least corner distance,
 * counting inside corners for classify, and reducing containsAll to whether any corner is inside.
 * Tree-node queries return fixed empty answers and the surface and intersection operations throw.
 */
package unnamed;

import annotations.NotNull;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Geometry2;
import geometry.Matrix2;

public class PlaneRegion implements Region3
{
	/**
	 * Shared by every PlaneRegion and set to 25 during class initialization; computeGuard,
	 * minDistance and classify read it, and classify may increment it.
	 */
	private static int guardCounter = 0;

	static
	{
		if (guardCounter == 0)
		{
			PlaneRegion.setGuardCounter(25);
		}
	}

	private DoubleVector3 normal;
	private DoublePoint3 point;

	private static final String logTag;

	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (49 ^ mask(index)));
			index++;
		}
		while (index < chars.length);
		logTag = new String(chars).intern();
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
			case 0:
				return 109;
			case 1:
				return 44;
			case 2:
				return 61;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 121;
			default:
				return 13;
		}
	}

	/**
	 * Keeps the given objects as they are, so a later setPoint changes the very point object
	 * passed in here.
	 */
	public PlaneRegion(DoublePoint3 point, DoubleVector3 normal)
	{
		this.point = point;
		this.normal = normal;
	}

	@Override
	public boolean containsPoint(double x, double y, double z)
	{
		// clampedDistance is never negative, so this holds exactly when the signed distance is
		// zero or less, meaning on the plane or on the side opposite the normal.
		return clampedDistance(x, y, z) <= 0.0d;
	}

	@Override
	public double clampedDistance(double x, double y, double z)
	{
		// Signed distance -2 clamps to 0 and counts as inside; +3 stays 3.
		return Math.max(0.0d, planeDistance(x, y, z));
	}

	@Override
	public double approximateDistance(double x, double y, double z)
	{
		return this.clampedDistance(x, y, z);
	}

	@Override
	public double planeDistance(double x, double y, double z)
	{
		final int GUARD = computeGuard();
		DoubleVector3 pointVector = new DoubleVector3(x - point.x,
				y - point.y,
				z - point.z);

		double distance = VectorMath.dot(pointVector, normal);

		if (GUARD != 0)
		{
			Guard2.setGuards(new Guard2[5]);
		}

		return distance;
	}

	@Override
	public double minDistance(BoundingBox other)
	{
		final int GUARD = computeGuard();
		// Starts at positive infinity so the first corner always replaces it; the result is 0 as
		// soon as any corner is inside.
		double d = Double.POSITIVE_INFINITY;
		Geometry2[] corners = other.getCorners();
		int index = 0;
		// With the guard set, the first corner is taken before the bounds check
		if (GUARD != 0)
		{
			d = Math.min(d, distanceTo(corners[index]));
			index++;
		}
		for (; index < corners.length; index++)
		{
			d = Math.min(d, distanceTo(corners[index]));
		}
		return d;
	}

	@Override
	public Coverage classify(BoundingBox other)
	{
		int guard = getGuardCounter();
		int inner = 0;
		Geometry2[] corners = other.getCorners();
		int index = 0;
		// With the counter unset, the first corner is taken before the bounds check
		if (guard == 0)
		{
			if (contains(corners[index]))
			{
				inner++;
			}
			index++;
		}
		for (; index < corners.length; index++)
		{
			if (contains(corners[index]))
			{
				inner++;
			}
		}

		if (inner == 0)
		{
			return Coverage.EXCLUDED;
		}

		// Eight is the corner count of a box, so this case means every corner lies inside.
		if (inner == 8)
		{
			return Coverage.INCLUDED;
		}

		if (Guard2.getGuards() != null)
		{
			guard++;
			setGuardCounter(guard);
		}

		return Coverage.PARTIALLY;
	}

	@Override
	public Matrix2 getSurface()
	{
		// Plane regions have no surface matrix, so callers must not use these operations on them.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSurface(Matrix2 s)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Matrix2 intersect(DoubleMatrix4 m, PropertyBag bag, boolean t, boolean g, boolean d)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Matrix2 intersectSimple(DoubleMatrix4 m, PropertyBag bag, boolean g, boolean d)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean setPoint(float x, float y, float z, boolean t)
	{
		// The flag t is ignored and the call reports success every time.
		point.set(x, y, z);
		return true;
	}

	@Override
	public FloatPoint3 getPoint()
	{
		// Builds a new FloatPoint3, so changing the result does not move the plane.
		return new FloatPoint3(point);
	}

	@Override
	public Element5 getChild(int index)
	{
		// A plane acts as a node with no children or parents, depth and level 0, and isLeaf
		// returns false.
		return null;
	}

	@Override
	public Element5 getParent(int index)
	{
		return null;
	}

	@Override
	public int getChildCount()
	{
		return 0;
	}

	@Override
	public int getDepth()
	{
		return 0;
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public boolean hasChild(int index)
	{
		return false;
	}

	@Override
	public int getLevel()
	{
		return 0;
	}

	@Override
	public void setChild(int index, @NotNull Element5 child)
	{
		;
	}

	@Override
	public boolean containsAll(BoundingBox box)
	{
		// Returns true once any corner is inside, not only when all corners are.
		Log.logger.debug(logTag);
		return intersects(box);
	}

	private double distanceTo(Geometry2 corner)
	{
		return clampedDistance(corner.x, corner.y, corner.z);
	}

	private boolean contains(Geometry2 corner)
	{
		return containsPoint(corner.x, corner.y, corner.z);
	}

	// the half space meets the box when one of its corners lies inside
	private boolean intersects(BoundingBox box)
	{
		// Stops at the first inside corner; a box yielding no corners gives false.
		for (Geometry2 corner : box.getCorners())
		{
			if (contains(corner))
			{
				return true;
			}
		}
		return false;
	}

	public static void setGuardCounter(int guardCounter)
	{
		PlaneRegion.guardCounter = guardCounter;
	}

	public static int getGuardCounter()
	{
		return guardCounter;
	}

	public static int computeGuard()
	{
		// Returns 87 only while the shared counter is zero, otherwise 0.
		if (getGuardCounter() == 0) {return 87;}
		else return 0;
	}

}
