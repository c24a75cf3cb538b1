package unnamed;

import geom.DataBundle;
import geom.Point32;
import geom.Vector3;

import geometry.Matrix2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

// an item of the scene as the menus, pickers and reports see it: where it is shown, how it is named and placed
public interface Item2 extends KeyObject {

    /**
     * getName, getLabel and getDescription back the defaults describe, getDisplayName and getText
     * respectively.
     */
    String getName();

    String getLabel();

    String getDescription();

    String getKey();

    // the key of the project entry the item was loaded from
    String getEntryKey();

    // the item's value for a table column
    Object getValue(PropertyKey3 column);

    // the item that holds this one
    Item2 getOwner();

    // where the item was loaded from: the key of its project entry
    default String getSource() {
        return getEntryKey();
    }

    AppContext4 getContext();

    Settings2 getSettings();

    // what the item is, as the tables and the pickers list it: its id, kind, version and dates, its stamp, its named
    // property and its property bag
    long getId();

    String getKind();

    String getVersion();

    java.util.Date getCreatedDate();

    java.util.Date getModifiedDate();

    String getStamp();

    Object getProperty(String name, String[] args);

    // the value and the text of a named attribute (the page lookups)
    Object getValue(String attribute);

    String getText(String attribute);

    // whether the handle may edit the item's values
    boolean canEdit(PopupCallback handle, Object options);

    PropertyBag getProperties();

    // where it stands: its body and placement, its position and location, its frame, and the views' coordinates
    Body getBody();

    Matrix2 getMatrix();

    geometry.FloatPoint3 getPosition();

    geometry.DoublePoint3 getLocation();

    ClashContext getFrame();

    ClashContext getClashContext();

    Projection getProjection();

    // whether it is picked (anywhere, or in that view) and whether the view shows it
    boolean isPicked();

    boolean isPickedIn(RenderContext context, boolean near, boolean visible);

    boolean isVisibleIn(RenderContext context);

    // the item's placement state as the route editors keep it, and a copy of a state moved to the given point
    PropertyBag getStateMap();

    PropertyBag createStateMap(PropertyBag state, geometry.FloatPoint3 point);

    Transform getTransform();

    // the item's placement worked out from the given settings
    DataBundle computeTransform(Settings2 settings);

    // the frame the item's coordinates are given in
    Config2 getReference();

    Config2 getConfig();

    Plane getModel();

    Vector3 getLookDirection();

    Vector3 getUpDirection();

    boolean isLocked();

    boolean isHidden();

    void setHighlighted(boolean highlighted);

    boolean isHighlighted();

    // the name the item is listed under: its label
    default String getDisplayName() {
        return getLabel();
    }

    // the item's text in reports and tables: its description
    default String getText() {
        return getDescription();
    }

    // the item as a log line: its name
    default String describe() {
        return getName();
    }

    // the kind's name: its class's (GUESS), and its unique id: its key
    default String getTypeName() {
        // The runtime class's simple name, so an anonymous implementation gives "".
        return getClass().getSimpleName();
    }

    /**
     * The uid is the key, so items that share a key share a uid.
     */
    default String getUid() {
        return getKey();
    }

    /**
     * Same as setSelected(true); no default undoes it.
     */
    default void select() {
        setSelected(true);
    }

    /**
     * Read-only and locked are one state here; an override of either should keep the other in
     * step.
     */
    default boolean isReadOnly() {
        return isLocked();
    }

    // a shown item that is not locked can be selected (GUESS)
    default boolean isSelectable() {
        // Either hidden or locked rules the item out.
        return !isHidden() && !isLocked();
    }

    boolean hasPivots();

    boolean canApply(TransformMode mode, AppearanceProvider options);

    void setSelected(boolean selected);

    // the second flag tells the views to redraw
    void setVisibleInTopView(boolean visible, boolean notify);

    void setVisibleInPov(boolean visible, boolean notify);

    void setVisibleIn3D(boolean visible, boolean notify);

    void setVisibleInAll(boolean visible, boolean notify);

    void activate();

    void execute();

    // the screen rows of the item's top, centre and bottom near the given point; -1 where the point is not on it
    int topAt(int x, int y, AppearanceProvider options, Point32 origin, double tolerance);

    int centerAt(int x, int y, AppearanceProvider options, Point32 origin, double tolerance);

    int bottomAt(int x, int y, AppearanceProvider options, Point32 origin, double tolerance);

    void appendReportLines(List<String> lines, int indent, Item2 item, ArrayList<Color> colors, Matrix2 transform);

    void appendDetailLines(List<String> lines, int indent, Item2 item, Matrix2 transform, String separator, boolean precise);
}
