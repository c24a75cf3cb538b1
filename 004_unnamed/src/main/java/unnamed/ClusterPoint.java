package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.util.List;

public class ClusterPoint {
	public String radius;
	public boolean indices;
	public Object elements;
	public double weight;
	public FloatPoint3 point;
	public Object error;
	public Object memberIds;
	public Object frame;
	public Object endPoint;
	public String x;
	public Object y;
	public Object z;
	public Projection projection;
	public Object position;

	public void attachTo(List<Element3> list) {
	}

	public Object getEndPoint() {
		return endPoint;
	}

	public Object getFrame() {
		return frame;
	}

	public DoublePoint3 getPoint() {
		return null;
	}

	public Object getPosition() {
		return position;
	}

	public Projection getProjection() {
		return projection;
	}

	public String getX() {
		return x;
	}

	public Object getY() {
		return y;
	}

	public Object getZ() {
		return z;
	}
}
