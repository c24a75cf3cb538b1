/*
 * Builds a sphere around a list of points: the centre is the mean of the points and the radius is
 * the distance to the farthest one. It tests whether a point lies inside the sphere and
 * approximately whether the sphere meets a cone. setCenter copies coordinates into the sphere's
 * own point, but getCenter hands out that same point, so a caller who edits it moves the sphere.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.util.ArrayList;

public class BoundingSphere {

    private DoublePoint3 center;
    private double radius;

    public DoublePoint3 getCenter() {
        return center;
    }

    public void setCenter(DoublePoint3 newCenter) {
        // Copies the values, so later changes to newCenter do not move the sphere.
        center.set(newCenter.x, newCenter.y, newCenter.z);
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double newRadius) {
        radius = newRadius;
    }

    public BoundingSphere() {
        center = new DoublePoint3();
        radius = 0;
    }

    // Sphere centred on the centroid of the points, reaching the farthest point
    public BoundingSphere(ArrayList<DoublePoint3> points) {
        center = new DoublePoint3();
        radius = 0;
        center.set(0.0F, 0.0F, 0.0F);
        for (DoublePoint3 point : points) {
            center.x += point.x;
            center.y += point.y;
            center.z += point.z;
        }
        // An empty list divides 0 by 0 here, giving NaN coordinates.
        center.x /= points.size();
        center.y /= points.size();
        center.z /= points.size();
        radius = 0;
        // Squared distances are compared so the square root is taken only once. For points (0,0,0)
        // and (2,0,0) the centre is (1,0,0), the largest square is 1 and the radius is 1.
        for (DoublePoint3 point : points) {
            double d = VectorMath.distanceSquared(point, center);
            if (d > radius) {
                radius = d;
            }
        }
        radius = Math.sqrt(radius);
    }

    public boolean intersectsCone(DoublePoint3 apex, DoubleVector3 unitAxis, double theta, double hLength) {
        DoubleVector3 u = new DoubleVector3(center.x - apex.x, center.y - apex.y, center.z - apex.z);
        double a = VectorMath.dot(u, unitAxis);
        double q = u.lengthSquared();
        // Continues only if the centre lies ahead of the apex along the axis, or if the apex is
        // inside the sphere.
        if (a > 0 || q <= radius * radius) {
            // Compares the squared distance from the centre to the axis, q minus a squared, with
            // the radius widened by |a|·hLength/theta. For a=4, hLength=1, theta=2 and radius 1,
            // the bound is 3, so q−a² must be at most 9.
            return q - a * a <= (radius + Math.abs(a) * hLength / theta) * (radius + Math.abs(a) * hLength / theta);
        }
        return false;
    }

    public boolean containsPoint(DoublePoint3 point) {
        DoubleVector3 u = new DoubleVector3(center.x - point.x, center.y - point.y, center.z - point.z);
        // A point exactly on the surface counts as contained.
        return !(VectorMath.lengthSquared(u) > radius * radius);
    }
}
