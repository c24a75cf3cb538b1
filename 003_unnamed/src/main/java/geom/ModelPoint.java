package geom;

// a point handed on as a Model (the value PositionControl and ImportExportDialog set; geom.Point32 cannot be one:
// its double getX() clashes with the tuple's float getX())
public class ModelPoint extends geometry.Point3f implements Model {

	public ModelPoint() {
		super();
	}

	public ModelPoint(double x, double y, double z) {
		// Coordinates are cast to float, so doubles lose precision.
		super((float) x, (float) y, (float) z);
	}
}
