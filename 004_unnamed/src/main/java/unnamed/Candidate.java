package unnamed;

import geometry.Direction3;
import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Vector3;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

public class Candidate implements TreeElement, Configurable {
	public Vector3 normal;
	public double distance;
	public Direction3 hitPoint;
	public double error;
	public Object location;
	public double center;
	public FloatPoint3 point;
	public Point32 origin;
	public List<Candidate> children = new ArrayList<>();
	public List<Locator> locators = new ArrayList<>();
	public String filePath;
	public String identifier;
	public String title;
	public boolean scene;
	public boolean model;
	public String relativePath;
	public Path baseDir;
	public ClashContext nodeType;
	public Candidate touchScreenNode;
	public String name;
	public List<Context> contexts = new ArrayList<>();
	public DisplaySSettings unitSettings;
	public boolean file;
	public Object feature;
	public Path basePath;
	public boolean calibration;
	public boolean poi;
	public Project2 project;
	public Path directory;
	public int index;
	public Project2 manager;
	public Path workingDir;
	public String label;
	public static boolean optimized;
	public Object kind;
	public double value;
	public Object id;
	public java.util.List<LocationTarget> items;
	public ItemIndex itemIndex;
	public String text;
	public DocumentPage page;
	public boolean dirty;
	public boolean changed;
	/**
	 * Kept in insertion order. sameValuesAs compares through Map.equals, which ignores that order.
	 */
	private final Map<PropertyKey3, Object> properties = new LinkedHashMap<>();
	private final Map<PropertyKey3, List<Observer>> observers = new HashMap<>();
	public ParentLinkedFeature parentLinkedFeature;

	public Candidate(ItemIndex itemIndex, String text, DocumentPage documentPage) {
		this.itemIndex = itemIndex;
		this.text = text;
		this.page = documentPage;
	}

	// a copy of the feature's values, kept as the state the feature is compared with
	public Candidate(ParentLinkedFeature parentLinkedFeature) {
		this.parentLinkedFeature = parentLinkedFeature;
		assignFrom(parentLinkedFeature);
	}

	public Candidate() {
	}

	public static boolean allowCacheFileForBlenders() {
		return false;
	}

	public void assignFrom(Candidate other) {
		// Clearing first drops keys the other lacks, so afterwards both maps are equal.
		properties.clear();
		properties.putAll(other.properties);
	}

	public Object getProperty(PropertyKey3 key) {
		return properties.get(key);
	}

	public void setProperty(PropertyKey3 key, Object value) {
		// A null value removes the key, so null is never stored. Setting an equal value, or null
		// on an absent key, notifies nobody.
		Object old = value == null ? properties.remove(key) : properties.put(key, value);
		if (!Objects.equals(old, value)) {
			firePropertyChanged(key, old, false);
		}
	}

	// tells the observers of the key that its value changed; they are handed the key
	public void firePropertyChanged(PropertyKey3 key, Object oldValue, boolean preserveGeo) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			// Observers are walked over a copy, so one may add or remove observers while being
			// notified.
			for (Observer observer : new ArrayList<>(list)) {
				observer.update(null, key);
			}
		}
	}

	public void addObserver(PropertyKey3 key, Observer observer) {
		// The list is made on the first observer for the key. Adding the same observer twice
		// notifies it twice.
		observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
	}

	public void removeObserver(PropertyKey3 key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			// Only one occurrence is removed, and an emptied list stays in the map.
			list.remove(observer);
		}
	}

	public boolean sameValuesAs(Candidate other) {
		// Only the property maps are compared, not the fields; null answers false.
		return other != null && properties.equals(other.properties);
	}

	public void setDirtyFlag(boolean dirty) {
		this.dirty = dirty;
	}

	public void markChanged(boolean changed) {
		this.changed = changed;
	}

	// the current values are the feature's own now: nothing is left to apply
	public void commit() {
		// The changed flag is left as it is.
		this.dirty = false;
	}

	// the candidate of the smallest distance (GUESS: n and flag, an axis and true from the caller, are not read); null for none
	// the candidates below this one, depth first; a visitor answering false skips the ones below its candidate
	public void visit(Predicate<Candidate> visitor) {
		for (Candidate child : children)
			if (visitor.test(child))
				child.visit(visitor);
	}

	/**
	 * Only a strictly smaller distance replaces the current best, so ties keep the earlier
	 * candidate.
	 */
	public static Candidate best(List<Candidate> list, int n, boolean flag) {
		Candidate best = null;
		for (Candidate candidate : list)
			if (best == null || candidate.distance < best.distance)
				best = candidate;
		return best;
	}

	// the least-squares plane through the points: origin their centroid, normal the direction of least spread, error the
	// mean distance of the points from the plane; under n points (and under three) no plane: normal null, error infinite
	public static Candidate fit(List<?> list, int n, boolean flag) {
		Candidate candidate = new Candidate();
		candidate.error = Double.POSITIVE_INFINITY;
		// Vertex entries are read directly, other entries only when the extractor accepts them.
		// Unreadable entries are skipped and do not count toward n.
		BiPredicate<Object, double[]> reader = CollectionUtils.getCoordinateExtractor(list);
		List<double[]> points = new ArrayList<>();
		for (Object o : list) {
			// A fresh array is needed for each element because an accepted one is stored in
			// points.
			double[] xyz = new double[3];
			if (o instanceof Vertex vertex) {
				points.add(new double[] { vertex.getX(), vertex.getY(), vertex.getZ() });
			} else if (reader != null && reader.test(o, xyz)) {
				points.add(xyz);
			}
		}
		// Even with n = 2, three points are needed.
		if (points.size() < Math.max(n, 3)) {
			return candidate;
		}
		double[] mean = new double[3];
		for (double[] point : points)
			for (int k = 0; k < 3; k++)
				mean[k] += point[k] / points.size();
		double[][] covariance = new double[3][3];
		for (double[] point : points)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					covariance[j][k] += (point[j] - mean[j]) * (point[k] - mean[k]);
		EigenDecomposition eigen = new EigenDecomposition(new Array2DRowRealMatrix(covariance));
		double[] values = eigen.getRealEigenvalues();
		// The smallest is searched over all three, so nothing depends on the order the eigenvalues
		// come in.
		int smallest = 0;
		for (int k = 1; k < 3; k++)
			if (values[k] < values[smallest])
				smallest = k;
		// The eigenvector's sign is arbitrary, so the normal may face either side. The error uses
		// absolute distances and is unaffected.
		double[] normal = eigen.getEigenvector(smallest).toArray();
		double sum = 0;
		for (double[] point : points)
			sum += Math.abs((point[0] - mean[0]) * normal[0] + (point[1] - mean[1]) * normal[1] + (point[2] - mean[2]) * normal[2]);
		candidate.origin = new Point32(mean);
		candidate.normal = new Vector3(normal);
		candidate.error = sum / points.size();
		return candidate;
	}

	public Path getBaseDir() {
		return baseDir;
	}

	public Path getBasePath() {
		return basePath;
	}

	public List<Candidate> getChildren() {
		return children;
	}

	public List<Locator> getLocators() {
		return locators;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasScene() {
		return scene;
	}

	public List<Context> getContexts() {
		return contexts;
	}

	public Path getDirectory() {
		return directory;
	}

	public Object getFeature() {
		return feature;
	}

	public Object getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public java.util.List<LocationTarget> getItems() {
		return items;
	}

	public Object getKind() {
		return kind;
	}

	public String getLabel() {
		return label;
	}

	public Object getLocation() {
		return location;
	}

	public Project2 getManager() {
		return manager;
	}

	public String getName() {
		return name;
	}

	public ClashContext getNodeType() {
		return nodeType;
	}

	public geometry.Point32 getPoint() {
		// A new point is built from point on each call. It is null when none is set.
		return point == null ? null : new geometry.Point32(point);
	}

	public Project2 getProject() {
		return project;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public Candidate getTouchScreenNode() {
		return touchScreenNode;
	}

	public Candidate getTouchNode() {
		return touchScreenNode;
	}

	public DisplaySSettings getUnitSettings() {
		return unitSettings;
	}

	public double getValue() {
		return value;
	}

	// the project's working folder; its base path unless one is set
	public Path getWorkingDir() {
		return workingDir != null ? workingDir : basePath;
	}

	public boolean hasCalibration() {
		return calibration;
	}

	public boolean hasFile() {
		return file;
	}

	public boolean hasModel() {
		return model;
	}

	public boolean hasPoi() {
		return poi;
	}

	public static boolean isOptimized() {
		return optimized;
	}

	// the n-th vertex of the cloud counted from the one closest to the origin (n clamped to the cloud), as a candidate whose
	// location is a copy of its position (a geometry.Point32); null for an empty cloud (GUESS: the flag, true from the caller, is not read)
	public static Candidate pick(List<Vertex> list, int n, boolean flag) {
		if (list == null || list.isEmpty())
			return null;
		// A copy is sorted, so the caller's list keeps its order.
		List<Vertex> sorted = new ArrayList<>(list);
		// Squared distance orders the same as distance without a root per comparison. List.sort is
		// stable, so ties keep list order.
		sorted.sort(java.util.Comparator.comparingDouble(v -> v.getX() * v.getX() + v.getY() * v.getY() + v.getZ() * v.getZ()));
		// For example, with 4 vertices n = -2 picks the closest and n = 10 picks index 3, the
		// farthest.
		Vertex vertex = sorted.get(Math.max(0, Math.min(n, sorted.size() - 1)));
		Candidate candidate = new Candidate();
		geometry.Point32 position = vertex.toPoint();
		candidate.location = position;
		candidate.distance = position.distance(new geometry.Point32(0.0, 0.0, 0.0));
		return candidate;
	}

	/**
	 * @return a relative page path resolved against this candidate's directory
	 */
	public Path resolve(Path path, ConvertState convertState) {
		// A null or absolute path comes back as given, as does any path while no directory is set.
		if (path == null || path.isAbsolute() || directory == null) {
			return path;
		}
		return directory.resolve(path);
	}

	public static Candidate select(List<Candidate> list, int n, boolean flag) {
		return null;
	}

	public Object toPath(boolean flag) {
		return null;
	}

	public static void upload(ProjectModel projectModel) {
	}

	// the same for a project: the sharing service refuses the upload (nobody is signed in), as for a project model
	public static void upload(Project2 project) {
	}

	public boolean computeDirty() {
		return dirty;
	}

	// GUESS: attach (the label shown on the candidate's node too) is not read; getLabel answers the text
	public void setLabel(String text, boolean attach) {
		this.label = text;
	}

	public void setSource(Matrix2 action) {
	}

	public boolean isWithinRange(float latitude, float longitude, float radiusMeters, boolean fast) {
		return false;
	}

	public Matrix2 createHandle(DoubleMatrix4 worldToLocal, PropertyBag epsilon, boolean createFromEye, boolean includeIntersections, boolean preserveSelection) {
		return null;
	}

	public boolean isFrozen() {
		return false;
	}

	protected void applyHeight(double alt, boolean preserveGeo) {
	}

	public void setAltitude(double alt, boolean preserveGeo) {
	}

	public boolean isOlderThan(Date date) {
		return false;
	}

	public void setDescription(String desctiption) {
	}

	public void setTags(ArrayList<String> tags) {
	}

	// GUESS: preserveAlt (keep the altitude of the location set before) is not read
	public void setLocation(String location, boolean preserveAlt) {
		// location holds whatever was set last: a String here, a geometry.Point32 from pick.
		// Readers must check its type.
		this.location = location;
	}

	public void reset() {
	}

	public boolean matches(ItemParent immutFeature) {
		return false;
	}

	public void clearSelection() {
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public boolean hasKey(String key) {
		return false;
	}

	public boolean canAttach(Candidate cand) {
		return false;
	}

	public boolean applyProperty(PropertyKey3 key, Object value, boolean preserveGeo) {
		return false;
	}

	// a handle on the context (GUESS: a new one each time)
	protected DocumentHandle handleFor(Context context) {
		DocumentHandle handle = new DocumentHandle();
		handle.context = context;
		return handle;
	}

	public boolean attachToParent() {
		return false;
	}
}
