package unnamed;

public abstract class Document5 {
	// a problem met with the document that the user may report (BrowserReporter); none until one is recorded
	private Object issue;

	public abstract String getName();

	// the name the document's files are saved under
	public abstract String getFileName();

	public abstract String getTitle();

	// the folder the document keeps its files in
	public abstract String getFolderName();

	// the one-line description of the document (its name and id; ProjectInfoDialog)
	public abstract String getSummary();

	// the document's file: its name in its folder
	public java.nio.file.Path getFilePath() {
		return java.nio.file.Paths.get(getFolderName(), getFileName());
	}

	// the document's placement in the scene (toWorld) or its inverse: the identity, documents keeping no frame (as below)
	public geometry.Transform getTransform(boolean toWorld) {
		return new geometry.Transform();
	}

	public boolean hasIssue() {
		return issue != null;
	}

	public Object getIssue() {
		return issue;
	}

	public void setIssue(Object issue) {
		this.issue = issue;
	}

	// a document keeps no frame of its own: its coordinates are the scene's (GUESS: identity until documents get frames)
	public static geometry.Point32 transformPoint(double x, double y, double z, Document5 document) {
		return new geometry.Point32(x, y, z);
	}

	public static geometry.Vector3 transformVector(geometry.Vector3 vector, Document5 document) {
		return new geometry.Vector3(vector);
	}

	// a scene point in the document's coordinates, and a document point in the scene's: the same point, documents
	// keeping no frame (GUESS, as transformPoint)
	public static geometry.Point32 toWorld(geometry.Point32 point, Document5 document) {
		return new geometry.Point32(point);
	}

	public static geometry.Point32 toLocal(org.jogamp.vecmath.Tuple3f point, Document5 document) {
		return new geometry.Point32(point);
	}

	// a point of the document in the scene (or back): the same point, documents keeping no frame (GUESS, as above)
	public geometry.Vector3 transformPoint(geometry.Vector3 point, boolean toWorld) {
		return new geometry.Vector3(point);
	}
}
