package unnamed;

import geometry.Direction3;
import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Matrix2;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Candidate {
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
	public Object relativePath;
	public Object baseDir;
	public Object nodeType;
	public Candidate touchScreenNode;
	public String name;
	public List<Context> contexts = new ArrayList<>();
	public DisplaySSettings unitSettings;
	public boolean file;
	public Object feature;
	public Object basePath;
	public boolean calibration;
	public boolean poi;
	public Project2 project;
	public Path directory;
	public int index;
	public Object manager;
	public Object workingDir;
	public String label;
	public static boolean optimized;
	public Object kind;
	public Object value;
	public Object id;
	public Object items;
	public ItemIndex itemIndex;
	public String text;
	public DocumentPage documentPage;
	public ParentLinkedFeature parentLinkedFeature;

	public Candidate(ItemIndex itemIndex, String text, DocumentPage documentPage) {
		this.itemIndex = itemIndex;
		this.text = text;
		this.documentPage = documentPage;
	}

	public Candidate(ParentLinkedFeature parentLinkedFeature) {
		this.parentLinkedFeature = parentLinkedFeature;
	}

	public Candidate() {
	}

	public static boolean allowCacheFileForBlenders() {
		return false;
	}

	public void assignFrom(ParentLinkedFeature parentLinkedFeature) {
	}

	public static Candidate best(List<Candidate> list, int n, boolean flag) {
		return null;
	}

	public static Candidate fit(List<?> list, int n, boolean flag) {
		return null;
	}

	public Object getBaseDir() {
		return baseDir;
	}

	public Object getBasePath() {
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

	public Object getItems() {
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

	public Object getManager() {
		return manager;
	}

	public String getName() {
		return name;
	}

	public Object getNodeType() {
		return nodeType;
	}

	public Object getPoint() {
		return null;
	}

	public Project2 getProject() {
		return project;
	}

	public Object getRelativePath() {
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

	public Object getValue() {
		return value;
	}

	public Object getWorkingDir() {
		return workingDir;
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

	public static Candidate pick(List<Vertex> list, int n, boolean flag) {
		return null;
	}

	/**
	 * @return a relative page path resolved against this candidate's directory
	 */
	public Path resolve(Path path, ConvertState convertState) {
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

	public boolean computeDirty() {
		return false;
	}

	public void setLabel(String text, boolean attach) {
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

	public void setLocation(String location, boolean preserveAlt) {
	}

	public void reset() {
	}

	public boolean matches(ItemParent immutFeature) {
		return false;
	}

	public void clearSelection() {
	}

	public void setKind(String kind) {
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

	protected DocumentHandle handleFor(Context context) {
		return null;
	}

	public boolean attachToParent() {
		return false;
	}
}
