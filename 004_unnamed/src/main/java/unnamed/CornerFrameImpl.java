package unnamed;

import geometry.FloatPoint3;

public class CornerFrameImpl {
	public FloatPoint3 floatPoint3;
	public FloatPoint3 floatPoint32;
	public FloatPoint3 floatPoint33;
	public CornerFrameImpl(FloatPoint3 floatPoint3, FloatPoint3 floatPoint32, FloatPoint3 floatPoint33) {
		this.floatPoint3 = floatPoint3;
		this.floatPoint32 = floatPoint32;
		this.floatPoint33 = floatPoint33;
	}
}
