package unnamed;

import geometry.Scratch;

public class BufferContext {
	public Object point;
	public Object position;
	public Scratch normal;
	public double elevation;
	public long[] types;

	public Scratch getNormal() {
		return normal;
	}

	public Object getPoint() {
		return point;
	}

	public Object getPosition() {
		return position;
	}

	public void setElevation(double d) {
		this.elevation = d;
	}

	public void setLabel(long l, int n) {
	}

	public void setNormal(Object value) {
	}

	public void setNormal(double d) {
	}

	public Object setPoint(float f, float f2, float f3, int n, int n2, ProgressListener progressListener) {
		return null;
	}

	public void setPosition(float f, float f2, float f3, int n) {
	}

	public void setTypes(long[] longs) {
		this.types = longs;
	}
}
