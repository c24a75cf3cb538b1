package unnamed;

public abstract class Document5 {
	public abstract String getName();

	// a document keeps no frame of its own: its coordinates are the scene's (GUESS: identity until documents get frames)
	public static geometry.Point32 transformPoint(double x, double y, double z, Document5 document) {
		return new geometry.Point32(x, y, z);
	}

	public static geometry.Vector3 transformVector(geometry.Vector3 vector, Document5 document) {
		return new geometry.Vector3(vector);
	}

	// a point of the document in the scene (or back): the same point, documents keeping no frame (GUESS, as above)
	public geometry.Vector3 transformPoint(geometry.Vector3 point, boolean toWorld) {
		return new geometry.Vector3(point);
	}
}
