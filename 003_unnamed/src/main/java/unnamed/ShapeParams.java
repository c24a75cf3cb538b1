/*
 * Plain container of public geometry and material fields with no behavior; callers set them
 * directly, references start null, and the radius and counts start at 0.
 */
package unnamed;

import geom.Point32;
import geom.Point5;
import geom.Vector3;

public class ShapeParams
{
	public Point32 min;
	public Point32 max;
	public Vector3 ambient;
	public Vector3 diffuse;
	public double radius;
	public Point32 start;
	public Point32 end;
	public Point32 center;
	public Point32 pivot;
	public Point32 target;
	public Point32 normal;
	public Point5 transform;
	public Vector3 specular;
	public Vector3 emissive;
	public int segments;
	public int divisions;
}
