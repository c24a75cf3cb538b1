package unnamed;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Point32;
import geom.Transform;
import geom.Vector3;

public class GeometryConverter
{
	private static int[] cache;
	
	static { if (getCache() == null) setCache(new int[3]); }
	
	public static void addVectors(ModelData_VectorfList vectors, Direction3f[] directions)
	{
		// without a cache, the first element is converted before the bounds check
		boolean skipBoundsCheck = cache == null;
		for (int size = directions.length, i = 0; skipBoundsCheck || i < size; ++i, skipBoundsCheck = false)
			vectors.add(toVectorf(directions[i]));
	}
	
	public static void addPoints(ModelData_PointList points, Point32[] coords, Transform t)
	{
		Point32 point32 = new Point32();
		// without a cache, the first element is converted before the bounds check
		boolean skipBoundsCheck = cache == null;
		for (int size = coords.length, i = 0; skipBoundsCheck || i < size; ++i, skipBoundsCheck = false)
		{
			point32.set(coords[i]);
			if (t != null)
				t.transform(point32);
			points.add(new ModelData_Point(point32.x, point32.y, point32.z));
		}
		
		if (Checks.isEnabled())
			setCache(new int[2]);
	}
	
	/**
	 * Converts {@link ComplexCoordinate coordinate structure} to a CAD Exchanger point.
	 * 
	 * @param coordinate	a coordinate structure to convert
	 * @return				converted point object
	 */
	public static ModelData_Point toPoint(ComplexCoordinate coordinate)
	{
		int[] flags = cache;
		Point32 point = new Point32(coordinate.getX(), coordinate.getY(), coordinate.getZ());
		ModelData_Point pointObject = new ModelData_Point(point.x, point.y, point.z);
		
		if (flags == null)
			Checks.check(!Checks.isEnabled());
		
		return pointObject;
	}
	
	public static ModelData_Vectorf toVectorf(Direction3f direction)
	{
		return new ModelData_Vectorf(direction.x, direction.y, direction.z);
	}
	
	public static ModelData_Direction toDirection(Vector3 direction)
	{
		return new ModelData_Direction(direction.x, direction.y, direction.z);
	}
	
	/**
	 * @return the cache
	 */
	public static int[] getCache()
	{
		return cache;
	}
	
	/**
	 * @param cache the cache to set
	 */
	public static void setCache(int[] cache)
	{
		GeometryConverter.cache = cache;
	}
}
