package unnamed;

import geom.Model;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public class Locator implements PatchRegion {
	private static final AtomicInteger IDS = new AtomicInteger();

	// unique within the session; links and rules name a locator by it
	private final int id = IDS.incrementAndGet();

	// the file this locator points at; null for a locator that points nowhere yet
	private Path location;

	// the colour it is drawn in, and the kind of image it points at; unset until given
	private Color color;
	private ImageType imageType;

	public Locator() {
	}

	public Locator(Path location) {
		this.location = location;
		this.originalPath = location;
	}

	public Locator(String name) {
		this(Paths.get(name));
	}

	// the image file the locator stands for: where it was found, its state and place among its level's images, the
	// texts read for it by key, the locator it is linked to and the model it was placed with
	private Path originalPath;
	protected PageState state = PageState.UNKNOWN;
	private int index;
	private ViewSize viewSize;
	private String label;
	private final Map<String, String> texts = new HashMap<>();
	private String transformText;
	private String northAngleText;
	private Locator parent;
	private Locator linkedLocator;
	private Model model;
	private boolean editable = true;
	private boolean changed;
	protected boolean modified;
	// what the locator keeps rendered of its image, dropped when it changes
	protected Object cache;

	public void copyFrom(Locator other) {
		location = other.location;
		originalPath = other.originalPath;
		color = other.color;
		imageType = other.imageType;
		state = other.state;
		index = other.index;
		viewSize = other.viewSize;
		label = other.label;
		texts.clear();
		texts.putAll(other.texts);
		transformText = other.transformText;
		northAngleText = other.northAngleText;
		parent = other.parent;
		linkedLocator = other.linkedLocator;
		model = other.model;
	}

	// the label is the file's name without its extension
	public void refreshLabels() {
		String name = getName();
		label = name == null ? "" : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	public void refreshMeta() {
		refreshLabels();
	}

	public void loadFrom(Path path) {
		location = path;
		originalPath = path;
		refreshMeta();
	}

	// the locator read again from its own file (GUESS: the three arguments are not read)
	public void load(Object source, Object options, Object listener) {
		loadFrom(location);
	}

	// the locator points at the path already (and, to attach, the file is there)
	public boolean checkPath(Path path, boolean forAttach) {
		return path != null && path.equals(location) && (!forAttach || Files.isRegularFile(path));
	}

	public Object valueOf(PropertyKey key) {
		return texts.get(key.name());
	}

	// the value kept under the key, null when it has none (GUESS: the flag, true at every call, asks for the kept value)
	public Object getAttribute(PropertyKey key, boolean kept) {
		return valueOf(key);
	}

	// it has surface data once a model is assigned to it
	public boolean hasSurface() {
		return model != null;
	}

	public Stream<PropertyKey> streamEntries() {
		return Stream.empty();
	}

	public boolean applyValue(PropertyKey property, Object value, boolean force) {
		String text = value == null ? null : value.toString();
		if (!force && Objects.equals(text, texts.get(property.name()))) {
			return false;
		}
		texts.put(property.name(), text);
		setChanged(true);
		return true;
	}

	public String surveyValue(String key) {
		return texts.get(key);
	}

	public void setText(String key, String value, boolean notify) {
		texts.put(key, value);
		if (notify) {
			setChanged(true);
		}
	}

	public String getLabel() {
		return label;
	}

	// a locator with a north angle is placed on the map
	public boolean isGeoTagged() {
		return northAngleText != null;
	}

	public boolean isPanorama() {
		return imageType == ImageType.PANO;
	}

	public boolean isUhd() {
		return imageType == ImageType.UHD;
	}

	// the image can't be had: its source file is missing
	public boolean isUnavailable() {
		Path source = getSourcePath();
		return source == null || !Files.exists(source);
	}

	// GUESS: the locator keeps the names of its image's states itself
	public Locator getHistory() {
		return this;
	}

	// the name of the image in that state: its name without the extension, followed by the state (as PageInfo names them)
	public String getFileName(HistoryState state) {
		String name = getName();
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return PageInfo.fileName(state, dot > 0 ? name.substring(0, dot) : name, true);
	}

	public String getNorthAngleText() {
		return northAngleText;
	}

	public void setNorthAngle(double angle, boolean notify) {
		northAngleText = Double.toString(angle);
		if (notify) {
			setChanged(true);
		}
	}

	// the angle within which the locator sees and the direction it sees along: its north angle and the horizontal
	// direction that angle points to from north (GUESS; none set reads as north)
	public double getNorthAngle() {
		return northAngleText != null ? Double.parseDouble(northAngleText) : 0.0;
	}

	// GUESS: the direction through a point of the locator's image, as its azimuth and elevation in radians — the point
	// given as fractions of the image's width and height, laid equirectangular as the panoramas are (columns around the
	// full turn from the north angle, rows from the top pole to the bottom one)
	public geometry.Point22 locate(double x, double y) {
		return new geometry.Point22(getNorthAngle() + 2.0 * Math.PI * x, Math.PI * (0.5 - y));
	}

	public Object getNorthDirection() {
		double angle = getNorthAngle();
		return new geom.Vector3(Math.sin(angle), Math.cos(angle), 0.0);
	}

	public String getTransformText() {
		return transformText;
	}

	public PageState getState() {
		return state;
	}

	public boolean hasAnyState(PageState... states) {
		for (PageState s : states) {
			if (s == state) {
				return true;
			}
		}
		return false;
	}

	public Path getOriginalPath() {
		return originalPath;
	}

	public Path getCurrentPath() {
		return location;
	}

	// the file an export transfers: the original while it is not converted, else the current one
	public Path getSourcePath() {
		return state == PageState.UNCONVERTED ? originalPath : location;
	}

	public boolean moveTo(Path target) {
		if (target == null) {
			return false;
		}
		location = target;
		setChanged(true);
		return true;
	}

	// ready when its file is there (GUESS: nothing more is prepared here)
	// a locator that points at a file that is there
	public boolean isValid() {
		return location != null && Files.exists(location);
	}

	// a file a locator can point at: one that is there and can be read
	public static boolean isUsable(Path path) {
		return path != null && Files.isReadable(path);
	}

	public boolean prepare(boolean create) {
		return location != null && Files.exists(location);
	}

	public Path getOutputDir() {
		return location == null ? null : location.getParent();
	}

	public String getImageName() {
		return getName();
	}

	// the key a station lists the locator under: its file name (GUESS)
	public String getKey() {
		return getName();
	}

	public Locator getParent() {
		return parent;
	}

	public Locator getLinkedLocator() {
		return linkedLocator;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setViewSize(ViewSize viewSize) {
		this.viewSize = viewSize;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isLocked() {
		return !editable;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void invalidate() {
		cache = null;
	}

	public boolean isFlagged() {
		return false;
	}

	public boolean assignModel(Model model) {
		this.model = model;
		return true;
	}

	public boolean assignModel(Model model, boolean trackPick) {
		return assignModel(model);
	}

	public boolean checkModified() {
		return modified;
	}

	// the same file, state and texts
	public boolean isSameAs(Locator other) {
		return other != null && Objects.equals(location, other.location) && state == other.state && texts.equals(other.texts);
	}

	public Path getLocation() {
		return location;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public Integer getId() {
		return id;
	}

	// the file name of the location; null while it points nowhere
	public String getName() {
		if (location == null || location.getFileName() == null) {
			return null;
		}
		return location.getFileName().toString();
	}

	// the same locator: links and rules tell locators apart by their id
	public boolean isSame(Locator other) {
		return other != null && id == other.id;
	}

	// the tiling the page tiler wrote the image with, and the document facts it carries over
	private boolean tiled;
	private int startPage;
	private int pageStep;
	private int quality;
	private String author;
	private String title;
	private Date creationDate;
	private String sourceName;

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public void setPageStep(int pageStep) {
		this.pageStep = pageStep;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	// the placement the page tiler worked out for the image, and the page facts it records
	private geom.Matrix2 transform;
	private PageInfo options;

	public void setTransform(geom.Matrix2 transform) {
		this.transform = transform;
	}

	public geom.Matrix2 getTransform() {
		return transform;
	}

	// the image's placement in the world: its transform, the identity while it has none
	public geom.Transform getWorldTransform() {
		geom.Transform world = new geom.Transform();
		if (transform != null) {
			world.set(transform);
		} else {
			world.setIdentity();
		}
		return world;
	}

	// the direction the image faces: its placement's z axis; the direction of its north angle while it has none
	public geom.Vector3 getNormal() {
		return transform != null ? new geom.Vector3(transform.m02, transform.m12, transform.m22) : (geom.Vector3) getNorthDirection();
	}

	// the image's origin: the placement's translation; the frame's origin while it has none
	public geom.Point32 getOrigin() {
		return transform != null ? new geom.Point32(transform.m03, transform.m13, transform.m23) : new geom.Point32();
	}


	// the second image of a pair is the one that belongs to another locator, its primary (GUESS)
	public boolean isSecondary() {
		return parent != null;
	}

	public Locator getPrimary() {
		return parent;
	}

	// the project the locator belongs to, its document: none until it is attached to one; and what its last conversion
	// came to
	private Project2 project;
	private Context3 result;

	// the event the locator is handed on as to a file that takes locators: one with the locator as its source (GUESS)
	public Visitor getVisitor() {
		return new Visitor(this, null);
	}

	public Project2 getProject() {
		return project;
	}

	public Project2 getProjectRef() {
		return project;
	}

	public Project2 getDocument() {
		return project;
	}

	// the locator filed in the document (GUESS: the other two are not read)
	public void attach(Object owner, Project2 document, Object options) {
		this.project = document;
	}

	public void recordResult(Context3 result) {
		this.result = result;
	}

	// the store's values taken by the locator; none given, it reads its labels again (GUESS: the store is not read)
	public boolean applyInner(MultiValueStore store) {
		refreshMeta();
		return true;
	}

	// the point the locator's rays start from: where the image was taken, its placement's translation (getOrigin)
	public geometry.DoublePoint3 getAnchor() {
		return new geometry.DoublePoint3(getOrigin());
	}

	// made on first use for the page the locator shows (one page, at its current path; GUESS)
	public PageInfo getOptions() {
		if (options == null) {
			options = new PageInfo(1, String.valueOf(getCurrentPath()));
		}
		return options;
	}

	// the subject a tiled document is described by: its label, else its name
	public static String describe(Locator locator) {
		String label = locator.getLabel();
		return label != null && !label.isEmpty() ? label : locator.getName();
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	// the same as setChanged, as the page tiler names it
	public void setModified(boolean modified) {
		setChanged(modified);
	}

	// how a tiled document's folders are named (PageTiler: the tiles folder with the extension, the render folder
	// without), as the twin 001 TileExporter names a copy job's by CopyJob.LAYOUT; GUESS: the same format
	public static final FileCheck DIRECTORIES = FileCheck.MSZ;

	// the document's own settings, beside its page facts (the page tiler marks the document in them)
	private final Settings3 properties = new Settings3();

	public Settings3 getProperties() {
		return properties;
	}
}
