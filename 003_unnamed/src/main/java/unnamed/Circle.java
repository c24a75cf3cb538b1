package unnamed;

import geom.Point3;
import geom.Point32;

/**
 * A negative radius marks the circle as unset, and a new circle starts that way.
 */
public class Circle {
    private double x;
    private double y;
    private double radius = -1.0;

    /**
     * A zero radius is valid, as a single point.
     */
    public static boolean isValid(Circle c) {
        return c != null && c.radius >= 0.0 && Double.isFinite(c.radius) && Double.isFinite(c.x) && Double.isFinite(c.y);
    }

    public static boolean isNonEmpty(Circle c) {
        return isValid(c) && c.radius > 0.0;
    }

    /**
     * The area shared by the two discs. It is zero when either disc is empty or when they only
     * touch.
     */
    public static double overlapArea(Circle a, Circle b) {
        if (!isNonEmpty(a) || !isNonEmpty(b)) {
            return 0.0;
        }
        double d = Math.hypot(a.x - b.x, a.y - b.y);
        double r1 = a.radius;
        double r2 = b.radius;
        if (d >= r1 + r2) {
            return 0.0;
        }
        // One disc lies wholly inside the other, so the overlap is the smaller disc.
        if (d <= Math.abs(r1 - r2)) {
            double r = Math.min(r1, r2);
            return Math.PI * r * r;
        }
        // alpha and beta are the half-angles of the common chord at each centre, and each term is
        // a circular segment. Example: r1 = r2 = 1 and d = 1 give alpha = beta = π/3 and about
        // 1.228.
        double alpha = Math.acos((d * d + r1 * r1 - r2 * r2) / (2.0 * d * r1));
        double beta = Math.acos((d * d + r2 * r2 - r1 * r1) / (2.0 * d * r2));
        return r1 * r1 * (alpha - Math.sin(2.0 * alpha) / 2.0) + r2 * r2 * (beta - Math.sin(2.0 * beta) / 2.0);
    }

    // the widest circle lying in both (empty when they do not overlap): its diameter spans the overlap along the line of centres
    public static Circle intersection(Circle a, Circle b) {
        Circle result = new Circle();
        if (!isValid(a) || !isValid(b)) {
            return result;
        }
        double d = Math.hypot(b.x - a.x, b.y - a.y);
        // Circles that only touch give the empty circle.
        if (d >= a.radius + b.radius) {
            return result;
        }
        // Containment, including equal concentric circles, gives the smaller circle.
        if (d <= Math.abs(a.radius - b.radius)) {
            Circle inner = a.radius <= b.radius ? a : b;
            result.x = inner.x;
            result.y = inner.y;
            result.radius = inner.radius;
            return result;
        }
        // The overlap runs from d − b.radius to a.radius along the line from a, and t is its
        // middle. Example: radii 3 and 2 with d 4 give an overlap from 2 to 3, t 2.5 and radius
        // 0.5.
        double t = (d - b.radius + a.radius) / 2.0;
        result.x = a.x + (b.x - a.x) * t / d;
        result.y = a.y + (b.y - a.y) * t / d;
        result.radius = (a.radius + b.radius - d) / 2.0;
        return result;
    }

    /**
     * The first point makes a zero-radius circle at it. The new circle contains the old one, so
     * earlier points stay inside. Example: centre (0,0), radius 1 and point (3,0) give radius 2
     * and centre (1,0).
     */
    public void include(double px, double py) {
        if (radius < 0.0) {
            x = px;
            y = py;
            radius = 0.0;
        } else {
            // grow to the circle through the far side and the point, its centre moving towards the point
            double d = Math.hypot(px - x, py - y);
            if (d > radius) {
                double grown = (radius + d) / 2.0;
                x += (px - x) * (grown - radius) / d;
                y += (py - y) * (grown - radius) / d;
                radius = grown;
            }
        }
    }

    /**
     * An unset circle becomes a point, and a set radius is kept.
     */
    public void setCenter(Point32 p) {
        x = p.x;
        y = p.y;
        if (radius < 0.0) {
            radius = 0.0;
        }
    }

    /**
     * Nothing is checked: a negative radius makes the circle unset again.
     */
    public void setRadius(double r) {
        radius = r;
    }

    public Point3 getCenter() {
        return new Point3(x, y);
    }

    /**
     * An unset circle gives -2.0 here, so check isValid first.
     */
    public double getDiameter() {
        return 2.0 * radius;
    }

    public double getArea() {
        // Both unset and zero-radius circles give 0.
        return radius <= 0.0 ? 0.0 : Math.PI * radius * radius;
    }

    public double getWidth() {
        return getDiameter();
    }

    public double getHeight() {
        return getDiameter();
    }

    public double getMaxX() {
        return x + radius;
    }

    public double getMaxY() {
        return y + radius;
    }
}
