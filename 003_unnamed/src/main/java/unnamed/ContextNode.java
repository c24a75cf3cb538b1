package unnamed;

import geometry.DoublePoint3;

import java.awt.Color;

// a sampled surface point with its colour and its normal (encoded as NormalMapCodec writes it)
public class ContextNode implements Element3 {
	private DoublePoint3 point;
	private Color color;
	private int normal;
	private boolean hasNormal;

	public void setPoint(float x, float y, float z, int argb) {
		this.point = new DoublePoint3(x, y, z);
		// The true flag keeps the alpha bits of argb instead of forcing full opacity.
		this.color = new Color(argb, true);
	}

	public void setNormal(int encoded) {
		this.normal = encoded;
		this.hasNormal = true;
	}

	@Override
	public DoublePoint3 getPoint() {
		return point;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public Object getNormal() {
		// Null until setNormal is called, so an encoded value of 0 is not taken for a missing
		// normal.
		return hasNormal ? NormalMapCodec.decodeDirection(normal) : null;
	}
}
