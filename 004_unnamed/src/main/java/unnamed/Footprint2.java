package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint2;
import java.util.List;

public class Footprint2 {
	public Point2 min;
	public Point2 max;
	public double width;
	public double height;
	public boolean valid;
	public DoublePoint3 center;
	public double radius;
	public List<FloatPoint2> points;

	public void addPoint(double d, double d2) {
	}

	public void addPoints(List<Point2> list) {
	}

	public double area() {
		return 0;
	}

	public boolean contains(double d, double d2) {
		return false;
	}

	public void expand(double d) {
	}

	public void extend(int n, int n2) {
	}

	public double getHeight() {
		return height;
	}

	public Point2 getMax() {
		return max;
	}

	public Point2 getMin() {
		return min;
	}

	public double getWidth() {
		return width;
	}

	public void include(double d, double d2) {
	}

	public boolean isValid() {
		return valid;
	}

	public static boolean isValid(Footprint2 footprint2) {
		return false;
	}

	public void setCenter(DoublePoint3 doublePoint3) {
		this.center = doublePoint3;
	}

	public void setPoints(List<FloatPoint2> list) {
		this.points = list;
	}

	public void setRadius(double d) {
		this.radius = d;
	}
}
