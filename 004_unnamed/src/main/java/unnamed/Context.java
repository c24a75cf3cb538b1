package unnamed;

import app.core.RefCondition;
import geom.Direction3f;
import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.Point22;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.List;
import java.util.stream.Stream;

/**
 * a wide bag of state for one program context; setters that report a change mark it dirty, and
 * commit clears that
 */
public class Context implements Configurable {
	public static Context FILES;
	public static Context FILE_TYPE;
	public Object sceneGraph;
	public Object app;
	public boolean overlayEnabled;
	public Object colorTag;
	public Object viewState;
	public Object viewerMode;
	public Object miniMapOrigin;
	public Object offset;
	public Object viewContext;
	public Object localLocators;
	public Object networkLocation;
	public boolean dirty;
	public boolean linked;
	public LocationTarget target;
	public Context alternative;
	public String id;
	public Context key;
	public Object dataSet;
	public Object field;
	public Project2 project;
	public geometry.ModelNode position;
	public Object viewPosition;
	public Object channelData;
	public Object camera;
	public String name;
	public Owner2.Namer naming;
	public Object viewKind;
	public boolean zone;
	public DoubleMatrix4 base;
	public boolean cancelled;
	public Path sourcePath;
	public Path outputFolder;
	public boolean folderMode;
	public java.util.Map<ChannelKey, String> frame;
	public boolean original;
	public static String marker;
	public Object model;
	public Object point;
	public Direction3f normal;
	public DoubleVector3 upVector;
	public Context parent;
	public DoubleMatrix4 transform;
	public String path;
	public Object root;
	public Object label;
	public int pageIndex;
	public LocationType locationType;
	public Path imagePath;
	public Path dataPath;
	public PageInfo info;
	public Attributes2 attributes = new Attributes2();
	public Group group;
	public boolean limited;
	public boolean uhd;
	public int type;
	public boolean usable;
	public Path basePath;
	public Owner2 owner;
	public Object source;
	public Object document;
	public TileTable table;
	public Path directory;
	public DoubleMatrix4 matrix;
	public double rotation;
	public Date created;
	public String number;
	public String description;
	public Object status;
	public String title;
	public Object category;
	public String notes;
	public Object uniqueId;
	public Object control;
	public String extension;
	public Object fileSuffix;
	public Object view;
	public Object renderState;
	public boolean following;
	public boolean activeView;
	public Color color;
	public boolean visible;
	public boolean minimized;
	public Object displayOptions;
	public ZoomControlPanel miniMap;
	public double width;
	public double height;
	public boolean shown;
	public Object executor;
	public String panelTitle;
	public Point mousePosition;
	public boolean initialized;
	public TargetFormat targetFormat;
	public int okSize;
	public boolean enabled = true;
	public boolean attached;
	public Object workspace;
	public boolean panorama;
	public boolean virtual;
	public ConvertStatus convertStatus;
	public Path originalPath;
	public Path filePath;
	public int level;
	// the level the scan lies on (as 004 FileEntry keeps it); its index is kept in level
	public LevelShape levelShape;
	public Object northAngle;
	public Context linkedLocator;
	// where the converted scan goes: the context it is published into
	public Context location;
	public boolean ready;
	public Object workDirectory;
	public Object inputFile;
	public Object uuid;
	public Object componentKind;
	public boolean flagged;
	public String displayName;
	public boolean tiled;
	public int orientation;
	public int opacity;
	public String note;
	public Date date;
	public String baseName;
	public float progress;
	public boolean loaded;
	public boolean rotatable;
	public boolean zoomable;
	public boolean pannable;
	public boolean scalable;
	public BorderLayout layout;
	public Object selection;
	public boolean complete;
	public boolean processing;
	public boolean seamless;
	public boolean contentShown;
	public Object output;
	public NavigationMode navigationMode;
	public boolean flag;
	public Object value;
	public String text;

	/**
	 * setPath fills both filePath and its string form path
	 */
	public Context(Path path) {
		setPath(path);
	}

	public Context(Path path, Object value, boolean flag) {
		setPath(path);
		this.value = value;
		this.flag = flag;
	}

	public Context(String text) {
		this.text = text;
	}

	public Context() {
	}

	/**
	 * linked maps and sets keep entries in the order they were first added
	 */
	private final List<RefCondition<BufferedImage>> conditions = new ArrayList<>();
	private final Set<String> extraPropertyKeys = new LinkedHashSet<>();
	private final Map<String, String> metadata = new LinkedHashMap<>();
	private final Map<PropertyKey3, Object> propertyValues = new LinkedHashMap<>();
	private boolean handPicked;

	public void addCondition(RefCondition<BufferedImage> refCondition) {
		// null and equal conditions are ignored, so each is held once
		if (refCondition != null && !conditions.contains(refCondition))
			conditions.add(refCondition);
	}

	public void addPropertyKey(String text) {
		if (text != null)
			extraPropertyKeys.add(text);
	}

	// drops the properties that were set without a value
	public void assertPropertyIntegrity() {
		// also drops the keys of those entries, so propertyKeys no longer lists them
		propertyValues.values().removeIf(Objects::isNull);
	}

	public void commit() {
		dirty = false;
	}

	// takes over every field of the other context (the state a ScanDocument shares with its delegate)
	public void copyFrom(Context context) {
		// static fields are skipped, and only fields declared on Context are taken; fields a
		// subclass adds are left as they were
		if (context == null || context == this)
			return;
		try {
			for (Field f : Context.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				Object v = f.get(context);
				// maps and collections present on both sides are refilled in place, so this
				// context keeps its own final containers and does not share the other's
				if (v instanceof Map<?, ?> m && f.get(this) instanceof Map<?, ?>) {
					copyInto(f.get(this), m);
				} else if (v instanceof Collection<?> c && f.get(this) instanceof Collection<?>) {
					copyInto(f.get(this), c);
				} else if (!Modifier.isFinal(f.getModifiers())) {
					f.set(this, v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyInto(Object target, Object source) {
		if (target instanceof Map t) {
			// cleared first, so entries only this context had are dropped
			t.clear();
			t.putAll((Map) source);
		} else if (target instanceof Collection t) {
			t.clear();
			t.addAll((Collection) source);
		}
	}

	public void copyFrom(ScanDocument scanDocument) {
		copyFrom((Context) scanDocument);
	}

	// the image point of a view direction on the equirectangular image: u over the full turn, v over the given vertical range
	public Point22 createRoot(DoubleVector3 doubleVector3, double d) {
		// null for a zero-length direction or a non-positive range
		double len = doubleVector3.length();
		if (len == 0.0 || d <= 0.0)
			return null;
		// straight ahead (0,0,-1) gives u 0.5 and (1,0,0) gives u 0.75; u runs from 0 to 1 over
		// the full turn
		double u = 0.5 + Math.atan2(doubleVector3.x, -doubleVector3.z) / (2.0 * Math.PI);
		// the clamp keeps rounding past ±1 from turning acos into NaN; acos gives 0..π from +y
		// down, so d = π maps v onto 0..1
		double v = Math.acos(Math.max(-1.0, Math.min(1.0, doubleVector3.y / len))) / d;
		return new Point22(u, v);
	}

	public static String currentMarker() {
		return marker;
	}

	// the file name for the given base name, with this type's extension where asked
	public String fileName(String text, boolean flag) {
		// with extension ".dat", "a" becomes "a.dat" and "a.dat" stays; the check is
		// case-sensitive, so "a.DAT" becomes "a.DAT.dat"; text must be non-null when an extension
		// is added
		return flag && extension != null && !text.endsWith(extension) ? text + extension : text;
	}

	public Attributes2 getAttributes() {
		return attributes;
	}

	public DoubleMatrix4 getBase() {
		return base;
	}

	public Path getBasePath() {
		return basePath;
	}

	public Object getCamera() {
		return camera;
	}

	// the observers of the context's properties, per key (as AnchorLink's)
	private final ObserverList observers = new ObserverList();

	@Override
	public void addObserver(PropertyKey3 key, java.util.Observer observer) {
		observers.addObserver(key, observer);
	}

	@Override
	public void removeObserver(PropertyKey3 key, java.util.Observer observer) {
		observers.removeObserver(key, observer);
	}

	@Override
	public void notifyChange(PropertyKey3 key, Object value) {
		observers.notifyObservers(key, value);
	}

	public Object getCategory() {
		return category;
	}

	public Color getColor() {
		return color;
	}

	public Object getControl() {
		return control;
	}

	public ConvertStatus getConvertStatus() {
		return convertStatus;
	}

	public Date getCreated() {
		return created;
	}

	public Path getDataPath() {
		return dataPath;
	}

	public Object getDataSet() {
		return dataSet;
	}

	public String getDescription() {
		return description;
	}

	public Path getDirectory() {
		return directory;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Object getDisplayOptions() {
		return displayOptions;
	}

	public Object getDocument() {
		return document;
	}

	public Object getExecutor() {
		return executor;
	}

	public String getExtension() {
		return extension;
	}

	public Object getField() {
		return field;
	}

	public Path getFilePath() {
		return filePath;
	}

	public Object getFileSuffix() {
		return fileSuffix;
	}

	// whether the context's frame holds the given channel (GUESS: a flag channel is set when the frame has an entry for it)
	public boolean hasFlag(ChannelKey key) {
		return frame != null && frame.containsKey(key);
	}

	public java.util.Map<ChannelKey, String> getFrame() {
		return frame;
	}

	public Group getGroup() {
		return group;
	}

	public double getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public Path getImagePath() {
		return imagePath;
	}

	public PageInfo getInfo() {
		return info;
	}

	public Object getInputFile() {
		return inputFile;
	}

	public Context getKey() {
		return key;
	}

	public Object getLabel() {
		return label;
	}

	public LevelShape getLevel() {
		return levelShape;
	}

	public Context getLinkedLocator() {
		return linkedLocator;
	}

	public Context getLocation() {
		return location;
	}

	// the page a scan converted into this location hands it (GUESS: kept as the page that reports on it); true once kept
	public PageControl pushedPage;

	public boolean push(PageControl page) {
		pushedPage = page;
		return page != null;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public static String getMarker() {
		return marker;
	}

	public DoubleMatrix4 getMatrix() {
		return matrix;
	}

	public Object getMetadata(String text) {
		return metadata.get(text);
	}

	public ZoomControlPanel getMiniMap() {
		return miniMap;
	}

	public Object getModel() {
		return model;
	}

	public Point getMousePosition() {
		return mousePosition;
	}

	public String getName() {
		return name;
	}

	public Owner2.Namer getNaming() {
		return naming;
	}

	// the hit's normal in DirectionCodec's encoding
	public int directionCode;

	public void setDirectionCode(int code) {
		this.directionCode = code;
	}

	public Direction3f getNormal() {
		return normal;
	}

	public Object getNorthAngle() {
		return northAngle;
	}

	public String getNotes() {
		return notes;
	}

	public String getNumber() {
		return number;
	}

	public Path getOriginalPath() {
		return originalPath;
	}

	public Path getOutputFolder() {
		return outputFolder;
	}

	public Owner2 getOwner() {
		return owner;
	}

	public Owner2 getOwner(boolean flag) {
		return owner;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	// the page the context stands for, by which samples are grouped
	public int getIndex() {
		return pageIndex;
	}

	// the bytes the given channels of the context's page take in memory, four to a pixel (ALL: every channel of its frame)
	public long getMemorySize(ChannelKey[] channels) {
		// with a 100 × 50 page, channels {X, ALL} and a frame of 3 entries, count is 4 and the
		// size is 100·50·4·4 = 80000
		long count = 0;
		for (ChannelKey channel : channels)
			count += channel == ChannelKey.ALL ? Math.max(1, frame != null ? frame.size() : 0) : 1;
		// width times height is cut to a whole number before the long multiply, so fractional
		// sizes lose their fraction
		return (long) (getWidth() * getHeight()) * 4L * count;
	}

	public Context getParent() {
		return parent;
	}

	public String getPath() {
		return path;
	}

	public Object getPoint() {
		return point;
	}

	// the pixel of a normalized image point
	public Point22 getPoint(double d, double d2) {
		// (0.5, 0.25) on a 200 × 100 page gives (100, 25)
		return new Point22(d * width, d2 * height);
	}

	public geometry.ModelNode getPosition() {
		return position;
	}

	public Project2 getProject() {
		return project;
	}

	public Object getRenderState() {
		return renderState;
	}

	public Object getRoot() {
		return root;
	}

	public double getRotation() {
		return rotation;
	}

	public Object getSource() {
		return source;
	}

	public Path getSourcePath() {
		return sourcePath;
	}

	public Object getStatus() {
		return status;
	}

	public TileTable getTable() {
		return table;
	}

	public LocationTarget getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public DoubleMatrix4 getTransform() {
		return transform;
	}

	public int getType() {
		return type;
	}

	public Object getUniqueId() {
		return uniqueId;
	}

	public DoubleVector3 getUpVector() {
		return upVector;
	}

	public Object getUuid() {
		return uuid;
	}

	public Object getView() {
		return view;
	}

	public Object getViewKind() {
		return viewKind;
	}

	public double getWidth() {
		return width;
	}

	public Object getWorkDirectory() {
		return workDirectory;
	}

	public Object getWorkspace() {
		return workspace;
	}

	public boolean hasStatus(ConvertStatus convertStatus) {
		// an identity check; a null status matches only a context whose status is null
		return this.convertStatus == convertStatus;
	}

	public boolean hasStatus(ConvertStatus convertStatus, ConvertStatus convertStatus2, ConvertStatus convertStatus3) {
		return hasStatus(new ConvertStatus[] { convertStatus, convertStatus2, convertStatus3 });
	}

	/**
	 * false for an empty array
	 */
	public boolean hasStatus(ConvertStatus[] convertStatuss) {
		for (ConvertStatus status : convertStatuss) {
			if (hasStatus(status))
				return true;
		}
		return false;
	}

	public boolean hasUhd() {
		return uhd;
	}

	public void init(KeyedTextStore keyedTextStore, ClashContext clashContext, Attributes2 attributes2) {
		// the current attributes are kept unless new ones are given
		if (attributes2 != null)
			attributes = attributes2;
		if (keyedTextStore != null)
			reload(keyedTextStore);
		// set even when the reload finds no file
		initialized = true;
	}

	public boolean isAttached() {
		return attached;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isFolderMode() {
		return folderMode;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isLimited() {
		return limited;
	}

	public boolean isLinked() {
		return linked;
	}

	public boolean isOriginal() {
		return original;
	}

	public boolean isPanorama() {
		return panorama;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isUhd() {
		return uhd;
	}

	public boolean isUsable() {
		return usable;
	}

	// an existing folder, or an existing file of this type's extension
	public boolean isValidFile(File file) {
		if (file == null || !file.exists())
			return false;
		// the extension check ignores case; with no extension set, any existing file passes
		return file.isDirectory() || extension == null || file.getName().toLowerCase().endsWith(extension.toLowerCase());
	}

	public boolean isVirtual() {
		return virtual;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * false for a null or absent path, which is then left unchanged; the flag stores it as an
	 * absolute path
	 */
	public boolean load(Path path, boolean flag) {
		if (path == null || !Files.exists(path))
			return false;
		setPath(flag ? path.toAbsolutePath() : path);
		loaded = true;
		return true;
	}

	// a setting given to the program by name (-Dname=value)
	public static Object lookup(String text) {
		// null when the setting was not given
		return System.getProperty(text);
	}

	// same state in every field (what copyFrom takes over)
	public boolean matches(Context context) {
		// compares every instance field by equals, the private maps and lists included; fields a
		// subclass adds are not compared
		if (context == this)
			return true;
		if (context == null)
			return false;
		try {
			for (Field f : Context.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				if (!Objects.equals(f.get(this), f.get(context)))
					return false;
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public static Context of(ScanPoint feature) {
		Context context = new Context();
		context.point = feature;
		return context;
	}

	// makes the converted result the context's location
	public void publish(Object value, Object value2, Object value3) {
		// only a Context as the second argument becomes the location; null first or third
		// arguments keep the earlier source and output
		if (value2 instanceof Context context)
			location = context;
		if (value != null)
			source = value;
		if (value3 != null)
			output = value3;
		// marked ready even when nothing was taken over
		ready = true;
	}

	// the file path from the folder, base name and extension; true where it is known
	public boolean refreshFilePath(boolean flag) {
		// the flag forces a new path; without it an existing one is kept; directory "d", base "a"
		// and extension ".x" give d/a.x
		if (directory != null && baseName != null && (flag || filePath == null))
			filePath = directory.resolve(extension != null ? baseName + extension : baseName);
		return filePath != null;
	}

	public boolean reload(KeyedTextStore keyedTextStore) {
		// loads filePath as stored, without making it absolute; false when there is no path or the
		// file is gone
		return filePath != null && load(filePath, false);
	}

	public void removeCondition(RefCondition<BufferedImage> refCondition) {
		conditions.remove(refCondition);
	}

	public void setBaseName(String text) {
		this.baseName = text;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setComplete(boolean flag) {
		this.complete = flag;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean setDirectory(Path path) {
		this.directory = path; return false;
	}

	public void setDirty(boolean flag) {
		this.dirty = flag;
	}

	public Object setDocument(Object value) {
		this.document = value; return null;
	}

	public void setLayout(BorderLayout borderLayout) {
		this.layout = borderLayout;
	}

	public void setLevel(int n) {
		this.level = n;
	}

	public void setLoaded(boolean flag) {
		this.loaded = flag;
	}

	public void setMetadata(String text, String text2, boolean flag) {
		// the value is stored either way; dirty is set only when it changed and the flag asks for
		// it, and never cleared here
		if (!Objects.equals(metadata.put(text, text2), text2) && flag)
			dirty = true;
	}

	public void setNavigationMode(NavigationMode navigationMode) {
		this.navigationMode = navigationMode;
	}

	public void setNorthAngle(Double d, boolean flag) {
		// compared before the new value is stored, so only a real change with the flag marks the
		// context dirty
		if (!Objects.equals(northAngle, d) && flag)
			dirty = true;
		northAngle = d;
	}

	public void setNote(String text) {
		this.note = text;
	}

	public void setOpacity(int n) {
		this.opacity = n;
	}

	public void setSource(Object value) {
		this.source = value;
	}

	public void setOrientation(int n) {
		this.orientation = n;
	}

	public void setOutput(Object value) {
		this.output = value;
	}

	public void setPath(Path path) {
		// null clears both forms
		this.filePath = path;
		this.path = path == null ? null : path.toString();
	}

	public void setLocationType(LocationType locationType) {
		this.locationType = locationType;
	}

	public void setTargetFormat(TargetFormat targetFormat) {
		this.targetFormat = targetFormat;
	}

	public void setOkSize(int okSize) {
		this.okSize = okSize;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// ready for use once built: the file path is worked out from the folder and names
	public void initialize() {
		// an existing file path is kept rather than recomputed
		refreshFilePath(false);
		initialized = true;
	}

	public void setPoint(float f, float f2, float f3, int n) {
		point = new float[] { f, f2, f3 };
		// n is ARGB with its alpha kept, so 0x80FF0000 is a half-transparent red
		color = new Color(n, true);
	}

	public void setProcessing(boolean flag) {
		this.processing = flag;
	}

	public void setProgress(float f) {
		this.progress = f;
	}

	public void setRotatable(boolean flag) {
		this.rotatable = flag;
	}

	public void setScalable(boolean flag) {
		this.scalable = flag;
	}

	public Object setSeamless(boolean flag) {
		this.seamless = flag; return null;
	}

	public void setSelection(Object value) {
		this.selection = value;
	}

	// how the context's points are picked and drawn
	public QualityFilter quality;

	public void setListener(QualityFilter quality) {
		this.quality = quality;
	}

	// makes the link the context's selection
	public void select(Link link) {
		setSelection(link);
	}

	public void setTiled(boolean flag) {
		this.tiled = flag;
	}

	public void setTransform(DoubleMatrix4 doubleMatrix4) {
		this.transform = doubleMatrix4;
	}

	// the same from another part's matrix: its values copied
	public void setTransform(org.jogamp.vecmath.Matrix4d matrix) {
		DoubleMatrix4 copy = new DoubleMatrix4();
		copy.set(matrix);
		this.transform = copy;
	}

	public static String titleOf(Context context) {
		// the title is preferred, the name used when there is none; null for a null context
		if (context == null)
			return null;
		return context.title != null ? context.title : context.name;
	}

	public Object getProperty(PropertyKey3 key) {
		return propertyValues.get(key);
	}

	public Stream<PropertyKey3> propertyKeys() {
		return propertyValues.keySet().stream();
	}

	public boolean isHandpicked() {
		return handPicked;
	}

	public boolean setNormalizedPosition(geometry.ModelNode i) {
		return setNormalizedPosition(i, false);
	}

	public boolean setNormalizedPosition(geometry.ModelNode normalizedPosition, boolean handPicked) {
		boolean changed = !Objects.equals(position, normalizedPosition);
		position = normalizedPosition;
		// replaced on every call, even when the position is unchanged
		this.handPicked = handPicked;
		if (changed)
			dirty = true;
		return changed;
	}

	public boolean setProperty(PropertyKey3 key, Object value, boolean entete) {
		// storing null for a new key adds the key without a change or dirty mark;
		// assertPropertyIntegrity later drops such entries
		boolean changed = !Objects.equals(propertyValues.put(key, value), value);
		if (changed)
			dirty = true;
		return changed;
	}

	public boolean updateDirty() {
		// only reads the flag; commit or setDirty(false) clears it
		return dirty;
	}
}
