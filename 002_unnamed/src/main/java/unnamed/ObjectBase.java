package unnamed;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Base of the scene objects that are delimited by a bounding solid: the object's placement, the solid and its box,
 * the display settings and the change state.
 */
public abstract class ObjectBase {

  /** The key told when the bounding solid is to be selected again. */
  protected static final PropertyKey3 BASE_SOLID_SELECT = new PropertyKey3.Named("BASE_SOLID_SELECT", Boolean.FALSE);

  /**
   * Ids start at 1; AtomicLong keeps them unique across threads for the run.
   */
  private static final AtomicLong NEXT_ID = new AtomicLong(1);

  private final long id = NEXT_ID.getAndIncrement();

  protected AppContext3 appContext;

  /** The project the object belongs to. */
  protected AppContext6 resources;

  /** The solid delimiting the object. */
  protected BaseSolid boundingSolid;

  /** The box of the bounding solid. */
  protected BoundingBox dimensions = new BoundingBox();

  private String name = "";
  private Matrix4 placement = AngleConverter.identity();
  private float pointSize = 1f;
  private boolean locked;
  private boolean modified;
  /**
   * New objects start dirty, so the first refresh rebuilds them.
   */
  private boolean dirty = true;
  private ContentTree document;
  private BaseSolid parentNode;

  protected ObjectBase(AppContext3 appContext, AppContext6 context) {
    this.appContext = appContext;
    this.resources = context;
  }

  public void initialize(AppContext3 appContext, AppContext6 context) {
    this.appContext = appContext;
    this.resources = context;
    // Marked dirty so the next refresh rebuilds against the new contexts.
    invalidate();
  }

  /** Completes the set-up with the contexts the object was made with. */
  public void initialize() {
    initialize(appContext, resources);
  }

  public AppContext3 getAppContext() {
    return appContext;
  }

  public AppContext6 getContext() {
    return resources;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /** @return whether the name changed */
  public boolean setName(String name, boolean silent) {
    String newName = name == null ? "" : name;
    // Null is stored as the empty name; an unchanged name returns false and notifies no one.
    if (newName.equals(this.name)) {
      return false;
    }
    String oldName = this.name;
    this.name = newName;
    if (!silent) {
      notifyChange(PropertyKey.NAME, oldName, true, true, false);
    }
    return true;
  }

  /** Sets the name and tells the listeners, as an undoable step when record is set. @return whether the name changed */
  public boolean rename(String name, boolean record) {
    String oldName = this.name;
    // The name is set silently first, so the single notification below carries the record flag.
    if (!setName(name, true)) {
      return false;
    }
    notifyChange(PropertyKey.NAME, oldName, true, true, record);
    return true;
  }

  /** The file name a file chooser suggests for the object: its name. */
  public String getDefaultFileName() {
    return name;
  }

  public abstract int getTypeCode();

  public abstract String getTypeName();

  public abstract Messages getLabel();

  /** The placement of the object, as the matrix it was given. */
  public Matrix4 getPlacement() {
    return new Matrix4(placement);
  }

  public Transform getTransform() {
    return new Transform(placement);
  }

  public void setMatrix(Matrix4 matrix) {
    placement = new Matrix4(matrix);
    invalidate();
  }

  /** Takes the solid as the one delimiting the object, placed where the solid is. */
  public void setBounds(BaseSolid solid) {
    boundingSolid = solid;
    if (solid != null) {
      // The placement follows the solid; a null solid keeps the old placement and leaves an empty
      // box.
      placement = solid.getMatrix();
    }
    refreshBounds();
  }

  public void refreshBounds() {
    dimensions = boundingSolid != null ? boundingSolid.getBoundingBox() : new BoundingBox();
  }

  public BoundingBox getBoundingBox() {
    return new BoundingBox(dimensions);
  }

  /**
   * The shape of a layer entry with the matrix of the frame it was split off in: a plain solid stands in the
   * world's frame.
   */
  public static Pair<BaseSolid, Matrix4> toSegment(PatchEntry entry) {
    BaseSolid shape = entry != null ? entry.getShape() : null;
    if (shape == null) {
      return null;
    }
    // A present shape is always paired with the identity matrix; a null entry or shape gives null.
    return new Pair<>(shape, AngleConverter.identity());
  }

  public float getPointSize() {
    return pointSize;
  }

  public void setPointSize(float pointSize, boolean notify) {
    // An equal size does nothing; with notify false the size is stored but the object is not
    // marked dirty.
    if (this.pointSize == pointSize) {
      return;
    }
    this.pointSize = pointSize;
    if (notify) {
      invalidate();
    }
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public void invalidate() {
    dirty = true;
  }

  /** Places the object in the document under the parent node (none: the document's top); its bounding solid
   * becomes an element of the document. The object is brought up to date when asked. */
  public void attachDocument(ContentTree document, BaseSolid parent, boolean select, boolean undoable, boolean silent,
      boolean update) {
    this.document = document;
    this.parentNode = parent;
    if (document != null && boundingSolid != null) {
      document.addElement(boundingSolid);
    }
    // Without update the object stays dirty until a later refresh.
    if (update) {
      refresh();
    }
  }

  public BaseSolid getParentNode() {
    return parentNode;
  }

  /** Brings the object up to date when it has changed. */
  public void refresh() {
    // Rebuilds only when dirty; rebuildFromLayer clears the flag again.
    if (dirty) {
      rebuildFromLayer();
    }
  }

  /** Rebuilds what the object shows; the base takes the box of its bounding solid again. */
  public void rebuildFromLayer() {
    refreshBounds();
    dirty = false;
  }

  /** A change made to the object: it is modified and rebuilt. */
  public void applyChange(ChangeType type, boolean undoable) {
    // Marked dirty before refresh, so the rebuild always runs.
    modified = true;
    invalidate();
    refresh();
  }

  /** A property whose value was the given one has changed: the object is shown again at its next refresh. */
  public void fireChange(PropertyKey3 key, Object oldValue) {
    invalidate();
  }

  /**
   * The base only sets the modified and dirty flags.
   */
  public void notifyChange(PropertyKey key, Object oldValue, boolean modify, boolean redraw, boolean undoable) {
    if (modify) {
      modified = true;
    }
    if (redraw) {
      invalidate();
    }
  }

  /** The state of the object's actions: none while it is locked. */
  public Visibility getActionState() {
    // A locked object is read-only for actions and for every property alike.
    return locked ? Visibility.READ_ONLY : Visibility.ENABLED;
  }

  public Visibility getPropertyState(PropertyKey key, Object value) {
    return locked ? Visibility.READ_ONLY : Visibility.ENABLED;
  }

  public Object getProperty(PropertyKey key) {
    return PropertyKey.NAME.equals(key) ? getName() : null;
  }

  public boolean setProperty(PropertyKey key, Object value, boolean redraw) {
    if (PropertyKey.NAME.equals(key) && value instanceof String text) {
      return setName(text, false);
    }
    return false;
  }

  /** The property lines of the object: its placement, one line a row. */
  public List<String> toPropertyLines() {
    // Copied into an ArrayList so callers may append further lines.
    return new ArrayList<>(Arrays.asList(AngleConverter.toText(placement).split("\n")));
  }

  public abstract void parseProperties(List<String> values, AppServices services);

  protected boolean supportsEditing() {
    return !locked;
  }

  /** The scene node of the object: a group placed where the object is, which the object's content goes in. */
  public BranchGroup createBranchGroup(AppearanceProvider cursor) {
    BranchGroup branch = new BranchGroup();
    // ALLOW_DETACH lets the branch be removed from a live scene later.
    branch.setCapability(BranchGroup.ALLOW_DETACH);
    TransformGroup group = new TransformGroup(new Transform3D(placement));
    // The user data points back to this object, so a picked node can be traced to it.
    group.setUserData(this);
    branch.addChild(group);
    return branch;
  }

  /** The object was loaded or changed in the scene: it is brought up to date. */
  public void onUpdate(boolean selected) {
    refresh();
  }

  /** The object leaves the scene: it is rebuilt when it is shown again. */
  public void detach(boolean remove) {
    invalidate();
  }

  public abstract void writeData(FormatOptions options);

  public abstract boolean readData(DataInputStream dis, String version, String path);

  public abstract boolean isEditable();

  public abstract boolean isMovable();

  public abstract boolean isScalable();

  public abstract boolean isVisibleInViews();

  public abstract boolean isRotatable();

  public abstract int getDimensionCount();

  public abstract boolean writeHalfSize(ByteBuffer buffer);

  public abstract boolean isMirrorable();

  public abstract int getVertexCount();

  public abstract int getEdgeCount();

  public abstract int getFaceCount();

  public abstract int getTriangleCount();

  public abstract MeshData createMesh(boolean smooth, boolean closed, double tolerance, int resolution,
      double angle, boolean flip, boolean cache);

  public abstract boolean hasMesh();

  public abstract boolean intersects(PickRay pick, AppearanceProvider cursor);

  public abstract Point3f getVertex(int index, boolean world);

  public abstract int getChildCount();
}
