package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;

public class BufferContext {
	public Object point;
	public Object position;
	public Scratch normal;
	public double elevation;
	public long[] types;

	// the colour (RGB) of what was hit
	public int color;

	public void setColor(int rgb) {
		this.color = rgb;
	}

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
		point = new FloatPoint3(f, f2, f3);
		return point;
	}

	public void setPosition(float f, float f2, float f3, int n) {
		position = new FloatPoint3(f, f2, f3);
	}

	public void setTypes(long[] longs) {
		this.types = longs;
	}
}
