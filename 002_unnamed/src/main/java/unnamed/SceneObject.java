package unnamed;

import geometry.Geometry2;
import geometry.Point3f;
import geometry.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a placed object of the 3D scene (a point sprite): its position, placement, flags and bounds; subclasses build and draw it
public abstract class SceneObject {
	protected String label;
	protected String projectPath;
	protected boolean boundsEnabled = true;
	protected BoundingBox localBounds;
	protected BoundingBox worldBounds;

	private AppContext3 appContext;
	private AppContext6 context;
	/**
	 * Position and transform are final and handed out live. A caller changing them moves the
	 * object without fireChange, so the object is not marked modified.
	 */
	private final Point3f position = new Point3f();
	private final Transform transform = new Transform();
	private BoundingBox bounds;
	private Object value;
	private Object layer;
	private Color color = Color.WHITE;
	private Date modificationDate;
	private long time;
	private boolean editable = true;
	private boolean selectable = true;
	private boolean selected;
	private boolean pinned;
	private boolean visible = true;
	private boolean modified;
	private boolean[] states = new boolean[3];

	/**
	 * Every constructor passes through here, so the transform always starts as identity.
	 */
	protected SceneObject() {
		transform.setIdentity();
	}

	/**
	 * Both contexts may be replaced later through setContext.
	 */
	protected SceneObject(AppContext3 appContext, AppContext6 context) {
		this();
		this.appContext = appContext;
		this.context = context;
	}

	public abstract int getTypeCode();

	public abstract DebugTrace[] getTraceModes();

	public abstract int getLength();

	public abstract int getMinLength();

	public abstract int getWidth();

	public abstract int getMinWidth();

	public abstract void setBasicAttributes();

	public abstract double getPointSize();

	public abstract boolean setMaterialProperties(SceneContext sceneContext);

	public abstract boolean setPosture(SceneContext sceneContext, int posture);

	public abstract void moveTo(Manipulator3 manipulator, AppearanceProvider view, Geometry2 pointer, int buttonMask,
			FileEntry currentFile, boolean pinMode);

	public abstract void readLines(List<String> lines, AppServices services);

	public abstract List<String> writeLines();

	public abstract void behave();

	public abstract boolean canModify(Manipulator3 manipulator, AppearanceProvider view);

	public abstract boolean handleDrag(boolean select, AppearanceProvider view, MouseEvent2 constraint, int buttonMask,
			int modifiers, Geometry2 pointer, boolean apply, boolean pin);

	public abstract String getIdentifier();

	public abstract String getDisplayName();

	public abstract boolean isHit(Hit hit);

	public abstract boolean isResizable();

	public abstract void applyChanges(boolean apply);

	public abstract ArrayList<Geometry2> buildPath(Geometry2 corner);

	public abstract void applyTransform(SceneView view, Transform transform);

	public abstract void updateBounds();

	public abstract void write(FormatOptions options);

	public abstract boolean read(DataInputStream input, String format, String encoding);

	public void setContext(AppContext3 appContext, AppContext6 context) {
		this.appContext = appContext;
		this.context = context;
	}

	// the application whose settings the sprite reads (guess: the shared event bus, which holds the scene settings)
	public EventBus getApplication() {
		return EventBus.getInstance();
	}

	// the same application under the name 001's sprites read their display values through (getSettings().getProperties())
	public EventBus getSettings() {
		return getApplication();
	}

	public void setValue(Object value, AppServices services) {
		this.value = value;
	}

	public boolean setName(String name, boolean layerCheck, boolean pathLock) {
		label = name;
		return true;
	}

	/**
	 * A new BranchGroup on each call, with no capabilities set, unlike SceneGroups.create; once
	 * live it cannot be changed or detached.
	 */
	public SceneContext createSceneContext(AppearanceProvider view, Object name) {
		SceneContext sceneContext = new SceneContext();
		sceneContext.branchGroup = new BranchGroup();
		sceneContext.listener = view;
		return sceneContext;
	}

	// the subclass draws the object itself; nothing is added around it
	public void render(AppearanceProvider view, Graphics2D graphics) {
	}

	/**
	 * A new empty map on each call; subclasses list their attributes, and the insertion order is
	 * kept.
	 */
	public Map<PropertyKey, String> getSupportedAttributes() {
		return new LinkedHashMap<>();
	}

	public Map<PropertyKey, String> getExportAttributes() {
		return new LinkedHashMap<>();
	}

	// the export carries every supported attribute
	protected void fillAttributes(Map<PropertyKey, String> attributes) {
		// putIfAbsent keeps whatever the caller already put, so export values win over the
		// supported defaults.
		for (Map.Entry<PropertyKey, String> entry : getSupportedAttributes().entrySet()) {
			attributes.putIfAbsent(entry.getKey(), entry.getValue());
		}
	}

	public Transform getTransform() {
		return transform;
	}

	/**
	 * With copy true the caller gets a new Transform built from this one; with false it gets the
	 * live one, as from getTransform().
	 */
	public Transform getTransform(boolean copy) {
		return copy ? new Transform(transform) : transform;
	}

	public Point3f getPosition() {
		return position;
	}

	public void setPosition(Tuple3f point, boolean notify) {
		position.set(point);
		if (notify) {
			notifyMoved();
		}
	}

	public void setPosition(Tuple3d point, boolean notify) {
		// The doubles are narrowed to float, so any precision beyond float is lost.
		position.set((float) point.x, (float) point.y, (float) point.z);
		if (notify) {
			notifyMoved();
		}
	}

	protected void notifyMoved() {
		fireChange(ChangeType.ITEM_MOVED, true);
	}

	// a change marks the object modified (nothing listens to a sprite directly)
	protected void fireChange(ChangeType type, boolean modifies) {
		if (modifies) {
			setModified(true);
		}
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setModificationDate(Date date) {
		modificationDate = date;
	}

	public Color getColor() {
		return color;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Visibility fires with modifies false, so it never marks the object modified.
	 */
	public void setVisibility(boolean visible, boolean notify) {
		this.visible = visible;
		if (notify) {
			fireChange(ChangeType.DRAWN_ON_3D_MODIFIED, false);
		}
	}

	public void setTime(long time, boolean notify) {
		this.time = time;
	}

	public void setStates(boolean first, boolean second, boolean third) {
		// A new array on each call; an array taken earlier is not changed.
		states = new boolean[] { first, second, third };
	}

	public void setLayer(Object layer) {
		this.layer = layer;
	}

	protected void setBounds(BoundingBox bounds) {
		this.bounds = bounds;
	}

	// a point object's box is its position
	protected BoundingBox computeBounds() {
		BoundingBox box = new BoundingBox();
		box.include(position);
		return box;
	}
}
