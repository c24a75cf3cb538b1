package unnamed;

/**
 * Base for documents: the cell store and the change folder tree are made on first use, and every
 * placement here is the identity.
 */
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

	// the document described: its summary, followed by its file where asked in full (GUESS)
	public String getDetails(boolean full) {
		// With full, the summary is followed by one space and the file path, e.g. "Plan 7
		// docs/plan.doc".
		return full ? getSummary() + " " + getFilePath() : getSummary();
	}

	// the line under the title in the project info: the document's name (GUESS)
	public String getSubtitle() {
		return getName();
	}

	// the detail line of the project info: the details in full
	public String getDetail() {
		return getDetails(true);
	}

	// the document's file: its name in its folder
	public java.nio.file.Path getFilePath() {
		// Paths.get throws on a null folder or file name and on characters the file system
		// rejects.
		return java.nio.file.Paths.get(getFolderName(), getFileName());
	}

	// the document's placement in the scene (toWorld) or its inverse: the identity, documents keeping no frame (as below)
	// the cell store the document keeps its solids in, made on first use
	private CellHolder cellHolder;

	public CellHolder getCellHolder() {
		if (cellHolder == null)
			cellHolder = new CellHolder();
		return cellHolder;
	}

	// the folder tree of the document's changes, made on first use (a project keeps its own)
	private ChangeRequest registry;

	public ChangeRequest getRegistry() {
		if (registry == null)
			registry = new ChangeRequest(false, null);
		return registry;
	}

	// the index the document's pages are found in by id: its cell store
	public CellHolder getIndex() {
		return getCellHolder();
	}

	// the folder the document's pages are kept in: its cell store's default folder (GUESS)
	public Document3 getContainer() {
		return getCellHolder().getDefaultFolder();
	}

	// the store an export puts the rendered solids into: its cell store as well
	public CellHolder getRenderer() {
		return getCellHolder();
	}

	// the frame a view of the camera shows the document in: the document's own placement (GUESS: the camera and the
	// key flag change nothing while documents keep no frame)
	// the level made for the project last (LevelSettings registers itself with its project)
	private LevelSettings levelSettings;

	public LevelSettings getLevelSettings() {
		return levelSettings;
	}

	/**
	 * Package-private, so only classes of this package set the level; getLevelSettings gives null
	 * until one is set.
	 */
	void setLevelSettings(LevelSettings levelSettings) {
		this.levelSettings = levelSettings;
	}

	// the position kept inside the box, unchanged where no box is given
	public static geometry.Point32 clamp(geometry.Point32 position, BoundingBox bounds) {
		// A null position comes back as null. Each axis is clamped on its own: with x from 0 to
		// 10, x = 12 gives 10 and x = -3 gives 0.
		if (position == null || !BoundingBox.isValid(bounds))
			return position;
		geometry.Point32 min = bounds.getMin();
		geometry.Point32 max = bounds.getMax();
		return new geometry.Point32(Math.max(min.x, Math.min(max.x, position.x)), Math.max(min.y, Math.min(max.y, position.y)),
				Math.max(min.z, Math.min(max.z, position.z)));
	}

	public static geometry.Transform computeTransform(Camera camera, Document5 document, boolean key) {
		// A null document gives the identity; the camera and the key flag are not read.
		return document != null ? document.getTransform(true) : new geometry.Transform();
	}

	// the frame a profile's results are given in within the project: the project's placement (GUESS: a profile keeps
	// no frame of its own)
	public static geometry.Transform createTransform(AppContext6 context, ComboItem profile, boolean toWorld) {
		// A null context gives the identity; the profile is not read.
		return context != null ? context.getTransform(toWorld) : new geometry.Transform();
	}

	// the folders whose files the document loads at its start: the autoload folder beside its file (as Workspace's)
	public ActionCommand.Autoload getRootSet() {
		// The path is read once, when the set is made, so later changes to the folder or file name
		// do not move it. A bare file name with no parent gives no folders.
		java.nio.file.Path file = getFilePath();
		return () -> file == null || file.getParent() == null ? java.util.List.of()
				: java.util.List.of(file.getParent().resolve("autoload"));
	}

	/**
	 * The flag picks the direction. Both give the identity here, and getViewTransform and
	 * computeTransform pass on whatever a subclass returns.
	 */
	public geometry.Transform getTransform(boolean toWorld) {
		return new geometry.Transform();
	}

	// the transform the views show the document with: its placement
	public geometry.Transform getViewTransform(boolean toWorld) {
		return getTransform(toWorld);
	}

	public boolean hasIssue() {
		// Setting null clears the issue again.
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

	// a size given along the axes the camera shows, along the axes of the project's frame
	public static geometry.Vector3 adjust(geometry.Vector3 size, Camera camera, AppContext6 workspace) {
		// The workspace must be non-null; the camera is not read.
		return workspace.getServices().getBounds().transformDirection(new geometry.FloatVector3(size), true);
	}
}
