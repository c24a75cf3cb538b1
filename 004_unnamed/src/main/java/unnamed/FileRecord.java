package unnamed;

import app.core.StreamSource;
import app.fetch.BuildFlags;
import app.fetch.ResourceType;
import app.image.ResourceFilter;
import geometry.Vector3;
import geometry.Interval;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntConsumer;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A record of one file location, held in public fields that callers read and write directly; the
 * getters only return those fields.
 */
public class FileRecord {
	// the views that keep this location in use
	private final List<ResourceFilter<FileEntry>> guards = new CopyOnWriteArrayList<>();
	public long blockSize;
	public long dataCapacity;
	public long size;
	public long length;
	public FileRecord R;
	/**
	 * Static, so one mode is shared by every record rather than kept per record.
	 */
	public static int mode;
	public int pageIndex;
	public String name;
	public LocationType locationType;
	public File file;
	public PixelFormat format;
	public Object fileExt;
	public String folderName;
	public boolean available;
	public boolean panoramic;
	public Handle2 campaign;
	public boolean image;
	public geometry.DoublePoint3 origin;
	public BundleBase bundle;
	public boolean project;
	public Path path;
	public boolean invalid;
	public Path exportBase;
	/**
	 * EnumMap keeps the keys in ComponentKind declaration order and rejects a null key.
	 */
	public Map<ComponentKind, String> properties = new EnumMap<>(ComponentKind.class);
	public List<Vertex> index;
	public int id;
	public FileEntry parentEntry;
	public LocationTarget input;
	public FileEntry key;
	public FileEntry counterpart;
	public FileEntry source;
	public Object center;
	public Object activeCampaign;
	public boolean valid;
	public Object alias;
	public String title;
	public Object location;
	public Object position;
	public boolean flagged;
	public String fileName;
	public String targetName;
	public String baseName;
	public LayerSet layers;
	public DocumentInfo info;
	public Object exportSettings;
	public boolean layerSet;
	public Transform transform;
	public String label;
	public Object centerPoint;
	public Path folder;
	public boolean single;
	public DocumentInfo document;
	public Object config;
	public Path inputFile;
	public GridFactory grid;
	public boolean visitor;
	public boolean loaded;
	public PropertyMap settings;
	public Platform3 space;
	public Vector3 upVector;
	public Object bounds;
	public double heading;
	public String description;
	public Point32 firstVectorData;
	public Vector3 secondVectorData;
	public Vector3 fourthVectorData;
	public Vector3 thirdVectorData;
	public Object owner;
	public int progress;
	public String status;
	public int taskPosition;
	public boolean ready;
	public int orientation;
	public int scale;
	public int opacity;
	public String subject;
	public Date timestamp;
	public String inputName;
	public BrowserLauncher launcher;
	public boolean hidden;
	public FileTable fileTable;
	public String text;
	public int n;
	public int n2;
	public String text2;

	/**
	 * Stores the arguments as given, without checks, so a null stays null.
	 */
	public FileRecord(FileTable fileTable, File file, LocationType locationType, String text, int n, int n2, String text2) {
		this.fileTable = fileTable;
		this.file = file;
		this.locationType = locationType;
		this.text = text;
		this.n = n;
		this.n2 = n2;
		this.text2 = text2;
	}

	public FileRecord() {
	}

	public boolean accepts(Path path, boolean flag) {
		return false;
	}

	public Object applyFilter(StringMultimap stringMultimap) {
		return null;
	}

	public void attachTo(ScanFile scanFile) {
	}

	public Object bounds() {
		return null;
	}

	public void copyTo(String text, String text2, boolean flag, boolean flag2, boolean flag3, boolean flag4, String text3, IntConsumer intConsumer, double d) {
	}

	public GlobalFlags createRenderer(ComponentHost<?> povWindow, boolean flag) {
		return null;
	}

	public String describe(FileEntry fileEntry) {
		return null;
	}

	public String describe(String text, String text2, String text3) {
		return null;
	}

	public double distanceTo(Point32 point32) {
		return 0;
	}

	// how far the entry lies off a view ray: the angle (radians) between the ray's direction and the direction from the
	// eye to the entry's centre; infinite while the entry has no centre
	public double distanceTo(Tuple3d eye, Tuple3d direction) {
		Point3d center = getCenterPoint();
		if (center == null)
			return Double.POSITIVE_INFINITY;
		Vector3d toEntry = new Vector3d();
		// The vector from the eye to the centre. For example, a centre at (0,0,5), an eye at the
		// origin and a direction of (0,0,1) give an angle of 0.
		toEntry.sub(center, eye);
		// direction is wrapped in a Vector3d because angle() takes a vector, not any tuple.
		return toEntry.angle(new Vector3d(direction));
	}

	public Object fileName(String text, boolean flag) {
		return null;
	}

	// the campaign the record is shown in
	public Handle2 getActiveCampaign() {
		// Returns campaign, the same field getCampaign returns; the activeCampaign field is not
		// read.
		return campaign;
	}

	public Object getAlias() {
		return alias;
	}

	public String getBaseName() {
		return baseName;
	}

	// where the entry stands: the centre of its box, as a point (GUESS: SectionAnnotator compares heights with its y)
	public Point3d getBounds() {
		// The same value as getCenterPoint; the bounds field is not read.
		return getCenterPoint();
	}

	public Handle2 getCampaign() {
		return campaign;
	}

	public Object getCenter() {
		return center;
	}

	// the entry's centre: the centre of its box (null while it has none)
	public Point3d getCenterPoint() {
		// Null until a transform is set, and again after setTransform(null).
		return transform != null ? transform.getCenter() : null;
	}

	public Object getConfig() {
		return config;
	}

	public FileEntry getCounterpart() {
		return counterpart;
	}

	public String getDescription() {
		return description;
	}

	public DocumentInfo getDocument() {
		return document;
	}

	public Path getExportBase() {
		return exportBase;
	}

	public Object getExportSettings() {
		return exportSettings;
	}

	public File getFile() {
		return file;
	}

	public Object getFileExt() {
		return fileExt;
	}

	public String getFileName() {
		return fileName;
	}

	public Point32 getFirstVectorData() {
		return firstVectorData;
	}

	public Path getFolder() {
		return folder;
	}

	public String getFolderName() {
		return folderName;
	}

	public PixelFormat getFormat() {
		return format;
	}

	public Vector3 getFourthVectorData() {
		return fourthVectorData;
	}

	public GridFactory getGrid() {
		return grid;
	}

	public double getHeading() {
		return heading;
	}

	public int getId() {
		return id;
	}

	public List<Vertex> getIndex() {
		return index;
	}

	public DocumentInfo getInfo() {
		return info;
	}

	public LocationTarget getInput() {
		return input;
	}

	// the file the job reads: the one it was given, else its own (GUESS)
	public Path getInputFile() {
		// Falls back to path only when inputFile is null.
		return inputFile != null ? inputFile : path;
	}

	public Interval getInterval(Vector3 vector3, double d) {
		return null;
	}

	public FileEntry getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public LayerSet getLayerSet() {
		// getLayerSet and getLayers return the same field; hasLayerSet reads the separate layerSet
		// flag, which need not agree with it.
		return layers;
	}

	public LayerSet getLayers() {
		return layers;
	}

	public Object getLocation() {
		return location;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public static int getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public geometry.DoublePoint3 getOrigin() {
		return origin;
	}

	public Object getOwner() {
		return owner;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public FileEntry getParentEntry() {
		return parentEntry;
	}

	public Path getPath() {
		return path;
	}

	public Object getPosition() {
		return position;
	}

	// the project the location belongs to
	public BundleBase getProject() {
		return bundle;
	}

	public Map<ComponentKind, String> getProperties() {
		return properties;
	}

	public boolean hasComponent(ComponentKind kind) {
		// True for a kind that is present with any value, including a null value.
		return properties.containsKey(kind);
	}

	public Vector3 getSecondVectorData() {
		return secondVectorData;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public Object getSize(ExportJob[] exportJobs) {
		return null;
	}

	public void acquire(ResourceFilter<FileEntry> guard) {
		// Ignores null and a guard already held, so each view is held at most once.
		if (guard != null && !guards.contains(guard))
			guards.add(guard);
	}

	public void release(ResourceFilter<FileEntry> guard) {
		// Removing a guard that is not held changes nothing.
		guards.remove(guard);
	}

	public boolean isGuardedBy(ResourceFilter<FileEntry> guard) {
		return guards.contains(guard);
	}

	public FileEntry getSource() {
		return source;
	}

	public Platform3 getSpace() {
		return space;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getTargetPath(Object value) {
		return null;
	}

	public Vector3 getThirdVectorData() {
		return thirdVectorData;
	}

	public String getTitle() {
		return title;
	}

	public Transform getTransform() {
		return transform;
	}

	public Vector3 getUpVector() {
		return upVector;
	}

	public boolean getVisitor() {
		return visitor;
	}

	public boolean hasImage() {
		return image;
	}

	public boolean hasLayerSet() {
		return layerSet;
	}

	public int index() {
		return 0;
	}

	public static boolean isAccessible(Path path) {
		// False for null, a missing path or an unreadable one; the answer holds only at the moment
		// of the call.
		return path != null && Files.exists(path) && Files.isReadable(path);
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isPanoramic() {
		return panoramic;
	}

	public boolean isProject() {
		return project;
	}

	public boolean isSingle() {
		return single;
	}

	public boolean isValid() {
		return valid;
	}

	public void put(String text, String text2) {
	}

	public void refresh() {
	}

	public void setHidden(boolean flag) {
		this.hidden = flag;
	}

	public Object setImage(BufferedImage bufferedImage, boolean flag) {
		return null;
	}

	public void setInputName(String text) {
		this.inputName = text;
	}

	// the launcher the job's result is opened with
	public void setLauncher(BrowserLauncher launcher) {
		this.launcher = launcher;
	}

	public void setOpacity(int n) {
		this.opacity = n;
	}

	public void setOrientation(int n) {
		this.orientation = n;
	}

	public void setProgress(int n) {
		this.progress = n;
	}

	public void setReady(boolean flag) {
		this.ready = flag;
	}

	public void setScale(int n) {
		this.scale = n;
	}

	public void setStatus(String text) {
		this.status = text;
	}

	public void setSubject(String text) {
		this.subject = text;
	}

	public void setTaskPosition(int n) {
		this.taskPosition = n;
	}

	public void setTimestamp(Date date) {
		this.timestamp = date;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public ResourceType getType() {
		return null;
	}

	public StreamSource createHandle() throws IOException  {
		return null;
	}

	public long size(boolean d) {
		return 0;
	}

	public long getFileSize() {
		return 0;
	}

	public <G> boolean matches(BuildFlags<G> model) {
		return false;
	}

	public String toString() {
		return null;
	}

	public boolean checkExists(boolean refresh) {
		return false;
	}
}
