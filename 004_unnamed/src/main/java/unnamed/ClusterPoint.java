package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.util.ArrayList;
import java.util.List;

public class ClusterPoint {
	public double radius;
	public List<Integer> indices = new ArrayList<>();
	public List<Element3> elements;
	public double weight;
	public FloatPoint3 point;
	public double error;
	public List<Integer> memberIds = new ArrayList<>();
	public Projection frame;
	public DoublePoint3 endPoint;
	public double x;
	public double y;
	public double z;
	public Projection projection;
	public Object position;

	// takes the points of the list that the cluster's indices name as its elements
	public void attachTo(List<Element3> list) {
		// This replaces any earlier elements, and every index must lie within the list or get
		// throws.
		elements = new ArrayList<>(indices.size());
		for (int i : indices) {
			elements.add(list.get(i));
		}
	}

	public DoublePoint3 getEndPoint() {
		return endPoint;
	}

	public Projection getFrame() {
		return frame;
	}

	public DoublePoint3 getPoint() {
		// A new point is made from x, y and z on each call, independent of the point field.
		return new DoublePoint3(x, y, z);
	}

	public Object getPosition() {
		return position;
	}

	public Projection getProjection() {
		return projection;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
