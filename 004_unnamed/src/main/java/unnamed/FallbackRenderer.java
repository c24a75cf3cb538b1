package unnamed;

import geometry.DoublePoint3;

public class FallbackRenderer {
	public DoublePoint3 doublePoint3;
	public Object value;
	public double d;
	public FallbackRenderer(DoublePoint3 doublePoint3, Object value, double d) {
		this.doublePoint3 = doublePoint3;
		this.value = value;
		this.d = d;
	}
}
