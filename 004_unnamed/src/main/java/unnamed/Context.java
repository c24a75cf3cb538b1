package unnamed;

import app.core.RefCondition;
import geom.Direction3f;
import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.Point22;
import geometry.ScreenPoint;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;
import org.jogamp.java3d.BranchGroup;

public class Context {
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
	public Object position;
	public Object viewPosition;
	public Object channelData;
	public Object camera;
	public String name;
	public Object naming;
	public Object viewKind;
	public boolean zone;
	public DoubleMatrix4 base;
	public boolean cancelled;
	public Path sourcePath;
	public Path outputFolder;
	public boolean folderMode;
	public Object frame;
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
	public Object pageIndex;
	public Object locationType;
	public Object imagePath;
	public Object dataPath;
	public PageInfo info;
	public Object attributes;
	public Object group;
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
	public Object created;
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
	public boolean attached;
	public Object workspace;
	public boolean panorama;
	public boolean virtual;
	public Path convertStatus;
	public Object originalPath;
	public Path filePath;
	public int level;
	public Object northAngle;
	public Context linkedLocator;
	public Object location;
	public boolean ready;
	public Object workDirectory;
	public Object inputFile;
	public Object uuid;
	public Object componentKind;
	public boolean flagged;
	public Object displayName;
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

	public Context(Path path) {
		this.path = path;
	}

	public Context(Path path, Object value, boolean flag) {
		this.path = path;
		this.value = value;
		this.flag = flag;
	}

	public Context(String text) {
		this.text = text;
	}

	public Context() {
	}

	public void add(String text, Object value) {
	}

	public void addCondition(RefCondition<BufferedImage> refCondition) {
	}

	public void addPropertyKey(String text) {
	}

	public boolean allows(Channel channel) {
		return false;
	}

	public void applyStyle(String text, boolean flag) {
	}

	public void assertPropertyIntegrity() {
	}

	public void commit() {
	}

	public void copyFrom(Context context) {
	}

	public void copyFrom(ScanDocument scanDocument) {
	}

	public Context4 createRenderer(PovPanel povPanel, boolean flag) {
		return null;
	}

	public Point22 createRoot(DoubleVector3 doubleVector3, double d) {
		return null;
	}

	public static String currentMarker() {
		return null;
	}

	public void enableAction(CameraAction cameraAction) {
	}

	public Object fileName(String text, boolean flag) {
		return null;
	}

	public void fireEvent(EventType eventType) {
	}

	public Context getAlternative() {
		return alternative;
	}

	public Object getAttributes() {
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

	public Object getCategory() {
		return category;
	}

	public Object getChannelData() {
		return channelData;
	}

	public Color getColor() {
		return color;
	}

	public Object getColorTag() {
		return colorTag;
	}

	public Object getComponentKind() {
		return componentKind;
	}

	public Object getControl() {
		return control;
	}

	public Path getConvertStatus() {
		return convertStatus;
	}

	public Object getCreated() {
		return created;
	}

	public Object getDataPath() {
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

	public Object getDisplayName() {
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

	public Object getFrame() {
		return frame;
	}

	public Object getGroup() {
		return group;
	}

	public double getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public Object getImagePath() {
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

	public int getLevel() {
		return level;
	}

	public Context getLinked() {
		return null;
	}

	public Context getLinkedLocator() {
		return linkedLocator;
	}

	public Object getLocation() {
		return location;
	}

	public Object getLocationType() {
		return locationType;
	}

	public static String getMarker() {
		return marker;
	}

	public DoubleMatrix4 getMatrix() {
		return matrix;
	}

	public Object getMeta(MetaKey metaKey) {
		return null;
	}

	public Object getMetadata(String text) {
		return null;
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

	public Object getNaming() {
		return naming;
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

	public Object getOriginalPath() {
		return originalPath;
	}

	public Path getOutputFolder() {
		return outputFolder;
	}

	public Owner2 getOwner() {
		return owner;
	}

	public Owner2 getOwner(boolean flag) {
		return null;
	}

	public Object getPageIndex() {
		return pageIndex;
	}

	public String getPanelTitle() {
		return panelTitle;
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

	public Point22 getPoint(double d, double d2) {
		return null;
	}

	public Object getPosition() {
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

	public Object getViewPosition() {
		return viewPosition;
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

	public boolean getZone() {
		return zone;
	}

	public boolean hasStatus(ConvertStatus convertStatus) {
		return false;
	}

	public boolean hasStatus(ConvertStatus convertStatus, ConvertStatus convertStatus2, ConvertStatus convertStatus3) {
		return false;
	}

	public boolean hasStatus(ConvertStatus[] convertStatuss) {
		return false;
	}

	public boolean hasUhd() {
		return uhd;
	}

	public void hideProject(Object value) {
	}

	public void init(KeyedTextStore keyedTextStore, ClashContext clashContext, Attributes2 attributes2) {
	}

	public boolean isActiveView() {
		return activeView;
	}

	public boolean isAlternative() {
		return false;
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

	public boolean isFollowing() {
		return following;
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

	public boolean isMinimized() {
		return minimized;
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

	public boolean isSameContext(Context context) {
		return false;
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

	public boolean isValidFile(File file) {
		return false;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean load(Path path, boolean flag) {
		return false;
	}

	public static Object lookup(String text) {
		return null;
	}

	public boolean matches(Context context) {
		return false;
	}

	public boolean matchesLocator(RefCondition<Context> refCondition) {
		return false;
	}

	public Object needsPatch() {
		return null;
	}

	public static Context of(ScanPoint feature) {
		return null;
	}

	public Object onClose() {
		return null;
	}

	public Object onVisibilityChanged(boolean flag) {
		return null;
	}

	public Object parseViewerMode(String text) {
		return null;
	}

	public void publish(Object value, Object value2, Object value3) {
	}

	public Object redo() {
		return null;
	}

	public boolean refreshFilePath(boolean flag) {
		return false;
	}

	public void refreshProject(Object value) {
	}

	public Object refreshView() {
		return null;
	}

	public void release(RefCondition<Context> refCondition) {
	}

	public Object reload(KeyedTextStore keyedTextStore) {
		return null;
	}

	public void removeCondition(RefCondition<BufferedImage> refCondition) {
	}

	public Object removeEventHandler(ProjectDockable projectDockable) {
		return null;
	}

	public void retain(RefCondition<Context> refCondition) {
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

	public Object setContentShown(boolean flag) {
		this.contentShown = flag; return null;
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
	}

	public void setModeEnabled(ScanMode scanMode, boolean flag, boolean flag2) {
	}

	public void setNavigationMode(NavigationMode navigationMode) {
		this.navigationMode = navigationMode;
	}

	public void setNorthAngle(Double d, boolean flag) {
	}

	public void setNote(String text) {
		this.note = text;
	}

	public void setOffset(double d) {
	}

	public void setOpacity(int n) {
		this.opacity = n;
	}

	public void setOrientation(int n) {
		this.orientation = n;
	}

	public void setOutput(Object value) {
		this.output = value;
	}

	public void setPannable(boolean flag) {
		this.pannable = flag;
	}

	public Object setPatchImage(BufferedImage bufferedImage, boolean flag) {
		return null;
	}

	public void setPath(Path path) {
	}

	public void setPoint(float f, float f2, float f3, int n) {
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

	public void setTiled(boolean flag) {
		this.tiled = flag;
	}

	public void setTransform(DoubleMatrix4 doubleMatrix4) {
		this.transform = doubleMatrix4;
	}

	public void setTransform(Transform transform) {
	}

	public void setZoomable(boolean flag) {
		this.zoomable = flag;
	}

	public void showLocators(List<ViewFrame> list, boolean flag) {
	}

	public void showProject(Object value) {
	}

	public boolean supports(Channel channel) {
		return false;
	}

	public static String titleOf(Context context) {
		return null;
	}

	public ScreenPoint toImagePoint(DoubleVector3 doubleVector3, double d) {
		return null;
	}

	public Object undo() {
		return null;
	}

	public void applyHistoryEntry(HistoryEntry entry, ClipItemKind levelState, GlobalFlags renderer, Animation animation) {
	}

	public String getPovName() {
		return null;
	}

	public boolean isValidLocation() {
		return false;
	}

	public boolean isCompatible(Context x) {
		return false;
	}

	public BranchGroup buildBranchGroup(Context coord, BranchGroup root) {
		return null;
	}

	public String getLocatorName() {
		return null;
	}

	public void switchColorTag(ClipItemKind newTag, boolean forceSwitch, boolean viewOnly) {
	}

	public boolean onRenderStage(RenderStage stage) {
		return false;
	}

	public void moveHistory(int by) {
	}

	public String[] getBackNames() {
		return null;
	}

	public String[] getForwardNames() {
		return null;
	}

	public boolean isLocatorOpen() {
		return false;
	}

	public void updateLocatorIcon(boolean await) {
	}

	public Vector3 getUpDirection() {
		return null;
	}

	public void stopRendering() {
	}

	public void requestRepaint() {
	}

	public void setShown(boolean visible) {
	}

	public void release() {
	}

	public boolean isOptionEnabled(String option) {
		return false;
	}

	public boolean fetchLocation(boolean unanimated) {
		return false;
	}

	public void componentResized(ComponentEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void refreshState(boolean complete) {
	}

	public void onRendererUpdate(GlobalFlags flags) {
	}

	public List<MenuEntry> buildMenu(MenuRequest request) {
		return null;
	}

	public ProjectEntry getFallbackData() {
		return null;
	}

	public FileEntry getCurrentLocation() {
		return null;
	}

	public PickResult2 pick(int x, int y, PickPolicy policy, boolean allLines, boolean findNode, int category, boolean sliders) {
		return null;
	}

	public boolean onFinished() {
		return false;
	}

	public void applyView(Point32 cameraPosition, ViewTarget belongingTo, boolean saveView) {
	}

	public boolean handleDrop(DropTargetDropEvent e) {
		return false;
	}

	public boolean handleFileDrop(DropTargetDropEvent e, List<File> files, ResourceLocator2 acc) {
		return false;
	}

	public void resetView() {
	}

	public List<ControlMode> buildToolbarItems() {
		return null;
	}

	public void resetZoom() {
	}

	public void onHoverEvent(HoverEvent event) {
	}

	public Object getProperty(PropertyKey3 key) {
		return null;
	}

	public Stream<PropertyKey3> propertyKeys() {
		return null;
	}

	public boolean isHandpicked() {
		return false;
	}

	public boolean setNormalizedPosition(ModelNode i) {
		return false;
	}

	public boolean setNormalizedPosition(ModelNode normalizedPosition, boolean handPicked) {
		return false;
	}

	public boolean setProperty(PropertyKey3 key, Object value, boolean entete) {
		return false;
	}

	public boolean updateDirty() {
		return false;
	}
}
