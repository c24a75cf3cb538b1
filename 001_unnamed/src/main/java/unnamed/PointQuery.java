package unnamed;

// a point the file index hands back for a query (PlanBuilder: FileIndex.collectPoints(…, PointQuery::new, …)):
// Point2's x and y and its z; 002 Pixel is the same role
public class PointQuery extends Point2 {
	private static final long serialVersionUID = 1L;

	public double z;

	/**
	 * Leaves x, y and z at 0.
	 */
	public PointQuery() {
	}

	public PointQuery(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	public double getZ() {
		return z;
	}
}
