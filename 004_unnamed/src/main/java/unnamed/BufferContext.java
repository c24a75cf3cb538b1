package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Matrix4;
import geometry.Scratch;

import java.awt.Color;

// a point record: where a ray hit or a pixel lies, its normal, colour and elevation; as an element its point is
// seen through the transform it is given
public class BufferContext implements Element3 {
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

	// the record's place (its hit point, else its position), carried through its transform
	public DoublePoint3 getPoint() {
		// The hit point wins over the position. A place of another type, or none at all, gives
		// null.
		Object at = point != null ? point : position;
		if (!(at instanceof FloatPoint3 p))
			return null;
		// The transform works on this new point, never on the stored one, so every call starts
		// again from the record.
		DoublePoint3 result = new DoublePoint3(p);
		// Without a transform the point is answered as stored.
		if (transform != null)
			transform.transform(result);
		return result;
	}

	public DoublePoint3 getPosition() {
		return getPoint();
	}

	public Matrix4 transform;

	// a record of the element's point, colour and elevation
	public static BufferContext of(Element3 element) {
		BufferContext context = new BufferContext();
		DoublePoint3 p = element.getPoint();
		// An element without a point leaves the position null, so getPoint then answers null.
		if (p != null)
			context.position = new FloatPoint3((float) p.x, (float) p.y, (float) p.z);
		Color c = element.getColor();
		// Without a colour the record keeps 0, which getColor answers as opaque black.
		if (c != null)
			context.color = c.getRGB();
		context.elevation = element.getElevation();
		return context;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	@Override
	public Matrix4 getTransform() {
		return transform;
	}

	@Override
	public Color getColor() {
		// Built from RGB alone: new Color(int) sets alpha to 255, so the colour is always opaque.
		return new Color(color);
	}

	@Override
	public double getElevation() {
		return elevation;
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

	// the record's point and its colour (RGB); the index and the listener are the caller's (GUESS: not read)
	public Object setPoint(float f, float f2, float f3, int rgb, int n2, app.core.ProgressListener progressListener) {
		// From now on getPoint answers this hit point ahead of the position.
		point = new FloatPoint3(f, f2, f3);
		color = rgb;
		return point;
	}

	public void setPosition(float f, float f2, float f3, int n) {
		position = new FloatPoint3(f, f2, f3);
	}

	public void setTypes(long[] longs) {
		this.types = longs;
	}
}
