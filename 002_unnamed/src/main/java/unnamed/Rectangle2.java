package unnamed;

// a flat rectangle: it lies in the XY plane of its frame, centred on the frame's origin
public class Rectangle2 extends BaseSolid {
	public static final int TYPE_ID = 3418;

	private Frame2 frame = new Frame2();
	private double width;
	private double height;

	protected Rectangle2() {
	}

	public Rectangle2(AppContext3 appContext, AppContext6 context) {
		super(appContext, context);
	}

	public void setSize(Frame2 frame, double width, double height) {
		this.frame = new Frame2(frame);
		this.width = width;
		this.height = height;
		invalidate();
	}

	public boolean isValid() {
		return width > 0.0 && height > 0.0;
	}

	// whether the user gave the rectangle a name (ProfileTool takes only a named one)
	public boolean isNamed() {
		String name = getName();
		return name != null && !name.isEmpty();
	}

	@Override
	public String getTypeName() {
		return "Rectangle";
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return getDistance(x, y, z) < 1.0e-9;
	}

	// the distance to the nearest point of the rectangle
	@Override
	public double getDistance(double x, double y, double z) {
		double u = frame.localX(x, y, z);
		double v = frame.localY(x, y, z);
		double w = frame.localZ(x, y, z);
		double du = Math.max(0.0, Math.abs(u) - 0.5 * width);
		double dv = Math.max(0.0, Math.abs(v) - 0.5 * height);
		return Math.sqrt(du * du + dv * dv + w * w);
	}

	// the rectangle is given by its frame and size; there is nothing to derive
	@Override
	public void rebuildMesh() {
	}
}
