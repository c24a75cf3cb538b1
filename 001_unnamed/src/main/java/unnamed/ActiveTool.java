package unnamed;

import geometry2.Transform3D2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public interface ActiveTool {
    long getId();

    String getName();

    AudioContent getParent();

    void setParent(AudioContent parent);

    boolean isLocked();

    // the tool's kept values (Change and AudioContent keep them by name)
    Map<String, Object> getProperties();

    // the tool is the one worked on (a set editor's current page), or an item taken part in what is played
    void setActive(boolean active);

    // whether the tool may be switched on: an unlocked tool may
    default boolean isAvailable() {
        return !isLocked();
    }

    // the handles the tool can be moved by: none while it is locked (as DesignObject.getEditHandles)
    default TransformMode[] getModes() {
        // A new array is returned on each call.
        return isLocked() ? new TransformMode[0] : new TransformMode[] { TransformMode.TRANSLATE, TransformMode.ROTATE };
    }

    default String getTitle() {
        return getName();
    }

    default String getLabel() {
        return getName();
    }

    // whether the manipulator may take the tool: an unlocked tool can be moved (GUESS: the lock is the only gate)
    default boolean isReady() {
        return !isLocked();
    }

    default boolean canApply(ComponentHost<?> host, boolean picked, boolean dragged) {
        // A null host never accepts the tool.
        return host != null && host.accepts(this) && !isLocked();
    }

    // whether the tool takes a transform of the mode (GUESS: any but DEFAULT while unlocked; the second value is not read)
    default boolean canApply(TransformMode mode, Object context) {
        return mode != TransformMode.DEFAULT && isTransformable();
    }

    // the group the tool is acted on with: a tool in no group makes one of its own (GUESS)
    default Group2 getGroup() {
        // A new group is returned on each call, holding only this tool.
        return new Group2(java.util.List.of(this));
    }

    default boolean isTransformable() {
        return !isLocked();
    }

    default boolean isInvalid() {
        return false;
    }

    default int getOriginId() {
        AudioContent parent = getParent();
        // A tool without a parent reports the NULL origin's id.
        return parent == null ? ChangeOrigin.NULL.getId() : parent.getOriginId();
    }

    default boolean isReadOnly() {
        return isLocked();
    }

    // the report lines of what lies under the tool (a content's items and child contents, each one deeper), each line
    // its indent, label and scaled reference point; the colours of the items collected once each
    default void appendLines(List<String> lines, int depth, ActiveTool tool, ArrayList<java.awt.Color> colors, geometry2.Matrix scale) {
        // Works on the tool passed in, not on this one. Only a content has anything under it, so
        // the recursion stops at any other tool. A content's items come before its children, and
        // each item's own lines follow it one tab deeper.
        for (ActiveTool under : under(tool)) {
            lines.add("\t".repeat(depth + 1) + under.getLabel() + pointText(under, scale, " "));
            // Colours are compared with contains, so each distinct colour is added once, in the
            // order first met.
            if (under instanceof Change item && !colors.contains(item.getColor()))
                colors.add(item.getColor());
            appendLines(lines, depth + 1, under, colors, scale);
        }
    }

    // the report lines of what lies under the tool, the scaled reference points too when asked (after the separator)
    default void appendLines(List<String> lines, int depth, ActiveTool tool, geometry2.Matrix scale, String separator, boolean withPoints) {
        for (ActiveTool under : under(tool)) {
            // Points are written only when withPoints is set, after the separator.
            lines.add("\t".repeat(depth + 1) + under.getLabel() + (withPoints ? pointText(under, scale, separator) : ""));
            appendLines(lines, depth + 1, under, scale, separator, withPoints);
        }
    }

    private static List<ActiveTool> under(ActiveTool tool) {
        List<ActiveTool> under = new ArrayList<>();
        if (tool instanceof AudioContent content) {
            under.addAll(content.getItems());
            under.addAll(content.getChildren());
        }
        return under;
    }

    private static String pointText(ActiveTool tool, geometry2.Matrix scale, String separator) {
        // Only a Change has a reference point. Any other tool, or a null point, gives an empty
        // text.
        geometry2.FloatPoint3 point = tool instanceof Change item ? item.getReferencePoint() : null;
        if (point == null)
            return "";
        // Built afresh from the coordinates, so the scale leaves the item's own point unchanged.
        // For example, (1, 2, 3) with no scale gives the separator, then "1.0 2.0 3.0".
        Point3d p = new Point3d(point.x, point.y, point.z);
        if (scale != null)
            scale.transform(p);
        return separator + p.x + " " + p.y + " " + p.z;
    }

    // the tool's data: its name with its values as display text (the table's value column shows the text)
    default Map.Entry<String, String> getData() {
        // String.valueOf turns a null map into the text "null".
        return new java.util.AbstractMap.SimpleEntry<>(getName(), String.valueOf(getProperties()));
    }

    // the tool's geometry: none for a tool that keeps none (a change answers its own)
    default Object getGeometry() {
        return null;
    }

    // the placement the given settings keep: the matrix among their values, the identity without one
    default geometry2.Matrix readTransform(Map<?, ?> settings) {
        if (settings != null) {
            // The first Matrix value met in the map's iteration order is used.
            for (Object value : settings.values()) {
                if (value instanceof geometry2.Matrix matrix)
                    return new geometry2.Matrix(matrix);
            }
        }
        geometry2.Matrix identity = new geometry2.Matrix();
        identity.setIdentity();
        return identity;
    }

    // the tool's placement: the identity for a tool that keeps none (a change keeps its own)
    default Transform3D2 getTransform() {
        // A new identity is returned on each call.
        Transform3D2 identity = new Transform3D2();
        identity.setIdentity();
        return identity;
    }

    // the frame the tool's points are given in (ActionCommand.project): its placement
    default Object getProjection() {
        return getTransform();
    }

    // shown in a view where its content is drawn
    default boolean isShownIn(ComponentHost<?> host) {
        AudioContent parent = getParent();
        // A tool with no parent is shown in every view.
        return parent == null || parent.isDrawnIn(host);
    }

    default String getDescription() {
        return getTitle();
    }

    // where the tool stands: the translation of its placement
    default Point3d getPosition() {
        Vector3d translation = new Vector3d();
        Transform3D2 transform = getTransform();
        // A null transform gives the origin.
        if (transform != null)
            transform.get(translation);
        return new Point3d(translation);
    }

    // the span of the tool's content: made, then last changed (GUESS); none without a content
    default Date getStartDate() {
        AudioContent parent = getParent();
        return parent == null ? null : parent.getCreationDate();
    }

    default Date getEndDate() {
        AudioContent parent = getParent();
        return parent == null ? null : parent.getModificationDate();
    }

    // a tool holds no members of its own; contents with children say otherwise
    // the item's value in a table column (ItemTableModel): none unless the item keeps values by key
    default Object getCellValue(CheckItem column) {
        return null;
    }

    default boolean isGroup() {
        return false;
    }

    // GUESS: no scaled run of a tool is shown; a change is scaled about its placement and made again (the flags are
    // Change.update's rebuild and notify), a tool that keeps no geometry has nothing to run
    default void executeScaled(boolean rebuild, boolean notify, double scale) {
        // Only a Change is scaled and updated. Any other tool returns at once.
        if (!(this instanceof Change change))
            return;
        Transform3D2 transform = change.getTransform();
        // A factor of exactly 1, or a null transform, skips the rescale, but the change is still
        // updated. The factor multiplies: 2 on a scale of 1.5 gives 3.
        if (scale != 1.0 && transform != null) {
            transform.setScale(transform.getScale() * scale);
            change.setTransform(transform);
        }
        change.update(rebuild, notify);
    }

    // 1 when the tool's content came in by the origin the flag names, else 0
    default int getState(FileFlags flag) {
        AudioContent parent = getParent();
        // A tool with no parent gives 0. The flag is read only when there is a parent.
        return parent != null && flag.isSet(parent) ? 1 : 0;
    }
}
