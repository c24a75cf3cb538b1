/*
 * Holds the state of an interactive 3D drag handle and computes where a dragged point lands under
 * per-axis constraints. computeHandlePosition and computeEndpoints turn a start/end pair into
 * constrained positions and record guide geometry in the shared static pendingPoints bag. drawAll
 * later reads that bag and draws guide lines or plane markers through the drawSegment,
 * drawAngleArc and drawAngleMarkers helpers. Constraint setters notify registered listeners, and
 * canPick/canPickAt combine the scene, the active viewport item, the target context and the mode
 * into one pick decision. A lazily created shared instance is reached through getInstance.
 */
package unnamed;

import annotations.NotNull;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Scratch;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Drag handle state for interactive 3D manipulation in the scene.
 * Holds axis constraints and listeners, and draws the guide lines for
 * constrained moves.
 */
public class DragHandle {

    /**
     * Per-axis enable flags: canPick lets any pick through while X is enabled, canPickAt accepts a
     * DEFAULT-mode pick of a plain item when Z is enabled, and reset clears all three.
     */
    private boolean xEnabled = false, yEnabled = false, zEnabled = false;
    private CacheEntry selectedNode = null;
    private Object userData = null;
    private PropertyBag values = new PropertyBag();
    /**
     * Per-axis constraint flags, read by getConstraints, computeEndpoints and computeHandleAnchor;
     * each setter fires SUPER_CONSTRAINT_ON_AXIS_MODIFIED even when the value does not change.
     */
    private boolean xConstrained = false, yConstrained = false, zConstrained = false;
    /**
     * When true, computeEndpoints and computeHandleAnchor treat every axis as unconstrained,
     * whatever the constraint flags hold.
     */
    private boolean locked = false;
    private DoublePoint3 anchor = null;
    /**
     * canPickAt refuses every pick unless this context is non-null, available, not suspended and
     * not closed.
     */
    private KeyContext target = null;

    public int majorIndex = 0;
    public int minorIndex = 0;

    public boolean highlighted = false;
    public boolean pickable = false;
    public boolean labelVisible = false;
    public boolean snapToGrid = false;
    public boolean relative = false;

    private boolean flipped = false;
    private boolean active = false;
    private TextLabel label;
    /**
     * A copy-on-write list, so fireEvent iterates over a snapshot and a listener may add or remove
     * listeners inside onChange without disturbing the loop.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Static, so it is shared by every instance: computeHandlePosition clears and refills it,
     * computeEndpoints adds to it without clearing, and drawAll draws whatever it holds; its
     * values are either one FloatPoint3 or a two-element FloatPoint3 array, depending on the key.
     */
    public static final PropertyBag pendingPoints;

    /**
     * A null mode counts as not moving in isMoving; getMode passes the field through
     * CollectionUtils.getOrDefault with DEFAULT as the fallback.
     */
    public PopupCallback mode = PopupCallback.DEFAULT;

    /**
     * Created lazily by getInstance; current() returns it without creating it, so current() gives
     * null until getInstance has run once.
     */
    private static DragHandle instance;

    /**
     * Return the anchor point.
     */
    public DoublePoint3 getAnchor() {
        return anchor;
    }

    /**
     * Set the anchor point.
     */
    public void setAnchor(DoublePoint3 anchor) {
        this.anchor = anchor;
    }

    /**
     * Set the current drag target context.
     */
    public void setTarget(@NotNull KeyContext target) {
        this.target = target;
    }

    /**
     * Return the current drag target context.
     */
    public KeyContext getTarget() {
        return target;
    }

    /**
     * Add a change listener.
     */
    public void addListener(Listener l) {
        // A listener that is already registered is not added again, so each listener receives one
        // onChange per event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Remove a change listener.
     */
    public void removeListener(Listener l) {
        // Removing a listener that was never added does nothing.
        if (!listeners.contains(l)) {
            return;
        }
        listeners.remove(l);
    }

    /**
     * Notify listeners of a change event.
     */
    public void fireEvent(@NotNull ChangeKind kind) {
        // A single event object is shared by all listeners for this notification, and listeners
        // are called in registration order.
        ChangeEvent evt = new ChangeEvent(this, kind);
        for (Listener l : listeners) {
            l.onChange(evt);
        }
    }

    /**
     * Return whether the drag handle is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set active state and refresh the inspection label.
     */
    public void setActive(boolean active, ClashContext viewport, ClashContext context) {
        // The old label is removed only when the active state actually flips, so repeated calls
        // with the same value keep the current label.
        if (this.active != active) {
            AppContext4.getInstance().removeLabel(label);
        }
        this.active = active;
        if (this.active) {
            // A new label is built only if none exists yet or the application now shows a
            // different one; viewport and context are read only on this path, which lets reset
            // pass null for both.
            if (label == null || AppContext4.getInstance().getLabel() != label) {
                String labelText = Messages.format(strings[38], context.getName(), viewport.getName());
                TextLabel sceneLabel = new TextLabel(labelText, 100, 15);
                sceneLabel.setColor(Color.red.darker());
                label = sceneLabel;
                AppContext4.getInstance().addLabel(label);
            }
        }
    }

    /**
     * Return true when the current mode is an active transform.
     */
    public boolean isMoving() {
        if (mode == null) {
            return false;
        }
        // Only TRANSLATE and ROTATE count as moving; every other mode, DEFAULT included, returns
        // false.
        switch (mode) {
        case TRANSLATE:
        case ROTATE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Return whether the handle is locked.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Set the locked state.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Return whether the handle is pickable in the view.
     */
    public boolean canPick(@NotNull RenderContext scene) {
        // The viewport item comes from the application's active callback, so the result depends on
        // global state and not only on this handle.
        Item2 context = getViewport();
        boolean canPick = false;
        if (context != null && pickable) {
            canPick = canPickAt(context, scene);
        }
        // The result is false only when the X axis is disabled and the pick test failed or was
        // skipped because pickable is false or no viewport item exists; with X enabled it is
        // always true.
        if (!isXEnabled() && !canPick) {
            return false;
        }
        return true;
    }

    /**
     * Return whether the handle is pickable for the given callback.
     */
    public boolean canPickAt(Item2 context, @NotNull RenderContext scene) {
        SceneItem3 root = scene.getRoot();
        // A null context, a missing root or a disabled root goes straight to the final false.
        if (context != null && root != null && root.enabled) {
            if (!context.isVisibleIn(scene)) {
                return false;
            }
            // The root must be locked for a pick to count, so an unlocked root rejects it.
            if (!root.locked) {
                return false;
            }
            boolean de = (target != null && target.isAvailable() && !target.isSuspended() && !target.isClosed());
            if (!de) {
                return false;
            }
            boolean picked = false;
            // Modes marked for quick picking only ask the item whether it is picked; all other
            // modes run the slower scene test.
            if (ModeUtils.usesQuickPick(getMode())) {
                picked = context.isPicked();
            } else {
                picked = context.isPickedIn(scene, true, true);
            }
            // Once picked, the result is false only for an item that is not a pinned CacheEntry
            // and not selectable, in DEFAULT mode, with Z disabled; a pinned entry in DEFAULT
            // returns here, and in any other mode it reaches the check below and also returns
            // true.
            if (picked) {
                if (context instanceof CacheEntry && ((CacheEntry) context).isPinned()) {
                    if (getMode() == PopupCallback.DEFAULT) {
                        return true;
                    }
                } else if (context.isSelectable()) {
                    return true;
                }
                if (getMode() != PopupCallback.DEFAULT) {
                    return true;
                } else if (isZEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return whether the handle is inverted.
     */
    public boolean isInverted() {
        return flipped;
    }

    /**
     * Set the inverted state.
     */
    public void setInverted(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Return whether the X axis is enabled.
     */
    public boolean isXEnabled() {
        return xEnabled;
    }

    /**
     * Return whether the Y axis is enabled.
     */
    public boolean isYEnabled() {
        return yEnabled;
    }

    /**
     * Return whether the Z axis is enabled.
     */
    public boolean isZEnabled() {
        return zEnabled;
    }

    /**
     * Return whether the X constraint is active.
     */
    public boolean isXConstrained() {
        return xConstrained;
    }

    /**
     * Return whether the Y constraint is active.
     */
    public boolean isYConstrained() {
        return yConstrained;
    }

    /**
     * Return whether the Z constraint is active.
     */
    public boolean isZConstrained() {
        return zConstrained;
    }

    /**
     * Enable or disable the X axis.
     */
    public void setXEnabled(boolean mode) {
        this.xEnabled = mode;
    }

    /**
     * Enable or disable the Y axis.
     */
    public void setYEnabled(boolean mode) {
        this.yEnabled = mode;
    }

    /**
     * Enable or disable the Z axis.
     */
    public void setZEnabled(boolean mode) {
        this.zEnabled = mode;
    }

    /**
     * Get the boolean flags for axis constraints; all three set counts as none.
     */
    public boolean[] getConstraints() {
        // Example: with X, Y and Z all constrained the result is {false, false, false}, the same
        // as no constraint; with only X and Z set it is {true, false, true}.
        boolean[] flags = new boolean[3];
        flags[0] = isXConstrained();
        flags[1] = isYConstrained();
        flags[2] = isZConstrained();
        if (flags[0] && flags[1] && flags[2]) {
            flags[0] = false;
            flags[1] = false;
            flags[2] = false;
        }
        return flags;
    }

    /**
     * Set the X constraint state.
     */
    public void setXConstrained(boolean constrained) {
        this.xConstrained = constrained;
        fireEvent(ChangeKind.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    /**
     * Set the Y constraint state.
     */
    public void setYConstrained(boolean constrained) {
        this.yConstrained = constrained;
        fireEvent(ChangeKind.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    /**
     * Set the Z constraint state.
     */
    public void setZConstrained(boolean constrained) {
        this.zConstrained = constrained;
        fireEvent(ChangeKind.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    /**
     * Return the selected cache entry node.
     */
    public CacheEntry getSelectedNode() {
        return selectedNode;
    }

    /**
     * Set the selected cache entry node.
     */
    public void setSelectedNode(CacheEntry selectedNode) {
        this.selectedNode = selectedNode;
    }

    /**
     * Return user data associated with the drag handle.
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * Set user data associated with the drag handle.
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Return the property bag attached to this handle.
     */
    public PropertyBag getValues() {
        return values;
    }

    /**
     * Return the active callback from the application context.
     */
    public Item2 getViewport() {
        // Reads the application's active callback on each call instead of keeping a copy, so the
        // value can change between calls.
        return AppContext3.getActiveCallback();
    }

    /**
     * Return this handle's mode, falling back to DEFAULT.
     */
    public PopupCallback getMode() {
        PopupCallback mode = CollectionUtils.getOrDefault(this, handle -> handle.mode, PopupCallback.DEFAULT);
        return mode;
    }

    /**
     * Get the singleton drag handle instance.
     */
    @NotNull
    public static DragHandle getInstance() {
        // Lazy creation without synchronization; the first call creates the instance and its
        // constructor logs a debug message.
        if (instance == null) {
            instance = new DragHandle();
        }
        return instance;
    }

    /**
     * Return the mode of the shared instance.
     */
    public static PopupCallback getCurrentMode() {
        return getInstance().mode;
    }

    /**
     * Create a DragHandle and log its creation.
     */
    public DragHandle() {
        Log.logger.debug(strings[27]);
    }

    /**
     * Reset selection, axis state, and active flag.
     */
    public void reset() {
        // The constraint flags, locked, mode, anchor and target are not touched here, so a reset
        // keeps the axis constraints.
        xEnabled = false;
        yEnabled = false;
        zEnabled = false;
        selectedNode = null;
        userData = null;
        values.clear();
        // Turning the handle off removes its label from the application when it was active before.
        setActive(false, null, null);
    }

    /**
     * Draw a guide line at the first or last point of the source.
     */
    public void addHandleAt(PointSource mesh, int vertexIndex, boolean visible, Group scene, Color color, AppearanceProvider material) {
        // The point list is fetched with no transform, so the indices below refer to the source's
        // own points.
        List points = mesh.getPoints(strings[30], (Matrix2) null);

        // An index outside the point list draws nothing.
        if (vertexIndex < 0 || vertexIndex >= points.size()) {
            return;
        }

        boolean fixed = visible;
        // When visible is true the method returns at once, so a line is drawn only for a call with
        // visible false.
        if (fixed) {
            return;
        }

        // Only the first or last vertex gets a guide; interior vertices are skipped.
        if (vertexIndex != 0 && vertexIndex != points.size() - 1) {
            return;
        }

        FloatPoint3 origin = (FloatPoint3) points.get(vertexIndex);
        // The direction index is 0 for the first vertex and size-2 for the last, i.e. the segment
        // ending at that vertex. Example: with 5 points and vertex 4 it is 3; with a single point
        // Math.max keeps it at 0.
        int normalIndex = vertexIndex == 0 ? vertexIndex : Math.max(0, points.size() - 2);

        // The line runs through the vertex along the source's direction at that index; white is
        // passed for the colour, and the empty tag and both true flags are fixed.
        drawSegment(scene, origin, mesh.getDirection(strings[18], normalIndex, null), StyleAppearances.whiteColor, strings[36], material, true, true, "");
    }

    /**
     * Draw pending handle geometry into the scene group.
     */
    public static void drawAll(Group scene, AppearanceProvider material, boolean fillShape, boolean useWireframe, String tag, Color color, Matrix2 transform, ClashContext context) {
        // Nothing is drawn until computeHandlePosition or computeEndpoints has put guide data into
        // the bag.
        if (pendingPoints == null || pendingPoints.size() == 0) {
            return;
        }

        // The three axes come from the projection of the given context, so guides follow that
        // view's axes and not world axes.
        Projection renderContext = AppContext3.getProjection(context);
        Scratch xAxis = new Scratch(renderContext.getXAxis());
        Scratch yAxis = new Scratch(renderContext.getYAxis());
        Scratch zAxis = new Scratch(renderContext.getZAxis());

        // A fresh Scratch is transformed for each axis, so the earlier axis instances are left
        // unchanged.
        if (transform != null) {
            xAxis = new Scratch(xAxis);
            transform.transform(xAxis);
            yAxis = new Scratch(yAxis);
            transform.transform(yAxis);
            zAxis = new Scratch(zAxis);
            transform.transform(zAxis);
        }

        String debug = strings[31];
        for (int i = 0; i < pendingPoints.size(); ++i) {
            String key = (String) pendingPoints.keyAt(i);
            debug += key + strings[15];

            // These three keys are single-axis guides (xKey, yKey, zKey): the value is one point,
            // drawn as a long line along X, Y or Z respectively.
            if (key.equals(strings[19]) || key.equals(strings[12]) || key.equals(strings[1])) {
                // single point along one axis
                FloatPoint3 pt = (FloatPoint3) pendingPoints.get(key);
                // A key whose value is null is skipped, so a cleared entry draws nothing.
                if (pt == null) {
                    continue;
                }
                String style = strings[34];
                if (strings[19].equals(key)) {
                    style = strings[22];
                } else if (strings[12].equals(key)) {
                    style = strings[24];
                }
                Scratch axis = xAxis;
                if (strings[19].equals(key)) {
                    axis = xAxis;
                } else if (strings[12].equals(key)) {
                    axis = yAxis;
                } else {
                    axis = zAxis;
                }
                // With a transform the point is copied before transforming, so the stored point in
                // pendingPoints is not changed by drawing.
                FloatPoint3 draw = pt;
                if (transform != null) {
                    draw = new FloatPoint3(pt);
                    transform.transform(draw);
                }
                drawSegment(scene, draw, axis, color, style, material, fillShape, useWireframe, tag);
            } else if (key.equals(strings[4]) || key.equals(strings[33]) || key.equals(strings[11])) {
                // pair of points on a plane of two axes
                FloatPoint3[] pts = (FloatPoint3[]) pendingPoints.get(key);
                if (pts == null) {
                    continue;
                }
                String v1Style = strings[23];
                if (strings[33].equals(key)) {
                    v1Style = strings[23];
                } else if (strings[4].equals(key)) {
                    v1Style = strings[23];
                } else {
                    v1Style = strings[24];
                }
                String v2Style = strings[9];
                if (strings[33].equals(key)) {
                    v2Style = strings[9];
                } else if (strings[4].equals(key)) {
                    v2Style = strings[24];
                }
                // Chooses the first axis of the plane: X for the X/Z and X/Y keys, otherwise Y;
                // the next line chooses Z, Y or Z as the second.
                Scratch b1 = strings[33].equals(key) ? xAxis : strings[4].equals(key) ? xAxis : yAxis;
                Scratch b2 = strings[33].equals(key) ? zAxis : strings[4].equals(key) ? yAxis : zAxis;
                // Element 0 is used as the origin of the marker and element 1 as its target point.
                FloatPoint3 s = pts[0];
                FloatPoint3 e = pts[1];
                if (transform != null) {
                    s = new FloatPoint3(pts[0]);
                    transform.transform(s);
                    e = new FloatPoint3(pts[1]);
                    transform.transform(e);
                }
                drawAngleMarkers(scene, s.x, s.y, s.z, e.x, e.y, e.z, b1.x, b1.y, b1.z, b2.x, b2.y, b2.z, color, v1Style, v2Style, material, fillShape, useWireframe, tag);
            }
        }
    }

    /**
     * Draw a segment derived from a Double3 vector.
     */
    public static void drawSegment(Group scene, DoublePoint3 basePos, DoubleVector3 vector, Color col, String shader, Options2 viewMode, AppearanceProvider objectPath, boolean fillShape, boolean useWireframe, String tag) {
        if (basePos == null || vector == null) {
            return;
        }
        // Forwards the vector unchanged; its length sets the drawn length, since the core overload
        // scales it by 1000.
        drawSegment(scene, basePos.x, basePos.y, basePos.z, vector.x, vector.y, vector.z, col, shader, objectPath, fillShape, useWireframe, tag);
    }

    /**
     * Draw a segment derived from a direction vector.
     */
    public static void drawSegment(Group scene, FloatPoint3 basePos, Scratch vector, Color col, String shader, AppearanceProvider viewMode, boolean objectPath, boolean fillShape, String useWireframe) {
        // Null base or direction draws nothing; the other overloads below follow the same rule.
        if (basePos == null || vector == null) {
            return;
        }
        drawSegment(scene, basePos.x, basePos.y, basePos.z, vector.x, vector.y, vector.z, col, shader, viewMode, objectPath, fillShape, useWireframe);
    }

    /**
     * Draw a segment derived from a double direction vector.
     */
    public static void drawSegment(Group scene, DoublePoint3 basePos, Scratch vector, Color col, String shader, AppearanceProvider viewMode, boolean objectPath, boolean fillShape, String useWireframe) {
        if (basePos == null || vector == null) {
            return;
        }
        drawSegment(scene, basePos.x, basePos.y, basePos.z, vector.x, vector.y, vector.z, col, shader, viewMode, objectPath, fillShape, useWireframe);
    }

    /**
     * Draw a segment derived from a float base and double vector.
     */
    public static void drawSegment(Group scene, FloatPoint3 basePos, DoubleVector3 vector, Color col, String shader, AppearanceProvider viewMode, boolean objectPath, boolean fillShape, String useWireframe) {
        if (basePos == null || vector == null) {
            return;
        }
        drawSegment(scene, basePos.x, basePos.y, basePos.z, vector.x, vector.y, vector.z, col, shader, viewMode, objectPath, fillShape, useWireframe);
    }

    /**
     * Draw a segment with the given base and direction components.
     */
    public static void drawSegment(Group scene, double bx, double by, double bz, double vx, double vy, double vz, Color col, String shader, AppearanceProvider viewMode, boolean objectPath, boolean fillShape, String useWireframe) {
        // Draws a line centred on the base, reaching 1000 vector lengths each way. Example: base
        // (0,0,0) and vector (0,1,0) give a line from (0,-1000,0) to (0,1000,0); the vector is not
        // normalized, so a vector of length 2 doubles the reach.
        double scale = 1000.0;
        LineRenderer.drawLine(scene, bx - scale * vx, by - scale * vy, bz - scale * vz, bx + scale * vx, by + scale * vy, bz + scale * vz, col, shader, false, 0.0f, true, viewMode, objectPath, fillShape, false, useWireframe);
    }

    /**
     * Draw two axis lines, the projections of the target onto them, and a polyline through those points.
     */
    public static void drawAngleArc(Group handleGroup, FloatPoint3 origin, FloatPoint3 targetPoint, Scratch axis1, Scratch axis2, Color color, String style1, String style2, AppearanceProvider matAppearance, boolean useSmooth, boolean wireFrame, String axisLabel) {
        // Any missing point or axis draws nothing.
        if (origin == null || targetPoint == null || axis1 == null || axis2 == null) {
            return;
        }

        // Draw both axis lines.
        drawSegment(handleGroup, origin, axis1, color, style1, matAppearance, useSmooth, wireFrame, axisLabel);
        drawSegment(handleGroup, origin, axis2, color, style2, matAppearance, useSmooth, wireFrame, axisLabel);

        // Project targetPoint onto both axes.
        Scratch normal = new Scratch(VectorMath.between(origin, targetPoint));
        // The dot products give the offset along each axis; the foot points below are exact
        // projections only when the axes are unit length, since they are not normalized here.
        float d1 = (float) VectorMath.dot((Direction) normal, (Direction) axis1);
        float d2 = (float) VectorMath.dot((Direction) normal, (Direction) axis2);

        // Example: origin (0,0,0), target (3,4,0), axis1 (1,0,0), axis2 (0,1,0) give d1=3 and
        // d2=4, so p1=(3,0,0) and p2=(0,4,0).
        FloatPoint3 p1 = new FloatPoint3(origin.x + d1 * axis1.x, origin.y + d1 * axis1.y, origin.z + d1 * axis1.z);
        FloatPoint3 p2 = new FloatPoint3(origin.x + d2 * axis2.x, origin.y + d2 * axis2.y, origin.z + d2 * axis2.z);

        // Two lines link the target to each foot point, closing the sides of the parallelogram
        // opposite the axes.
        LineRenderer.drawLine(handleGroup, (double) targetPoint.x, (double) targetPoint.y, (double) targetPoint.z, (double) p1.x, (double) p1.y, (double) p1.z, color, strings[29], false, 0.0f, true, matAppearance, useSmooth, wireFrame, false, axisLabel);
        LineRenderer.drawLine(handleGroup, (double) targetPoint.x, (double) targetPoint.y, (double) targetPoint.z, (double) p2.x, (double) p2.y, (double) p2.z, color, strings[29], false, 0.0f, true, matAppearance, useSmooth, wireFrame, false, axisLabel);

        // Draw the outline through both projections.
        List points = new ArrayList<>();
        // The outline runs origin, p1, target, p2, i.e. around the parallelogram spanned by the
        // two projections; the origin is copied into a new point.
        points.add(new FloatPoint3(origin));
        points.add(p1);
        points.add(targetPoint);
        points.add(p2);
        LineRenderer.drawPolyline(handleGroup, points, color, strings[8], false, true, matAppearance, useSmooth, wireFrame, false, axisLabel);
    }

    /**
     * Draw two axis lines and line markers for an angle between segments.
     */
    public static void drawAngleMarkers(Group handleGroup, double originX, double originY, double originZ, double targetX, double targetY, double targetZ, double axis1X, double axis1Y, double axis1Z, double axis2X, double axis2Y, double axis2Z, Color color, String style1, String style2, AppearanceProvider matAppearance, boolean useSmooth, boolean wireFrame, String axisLabel) {
        // Draw both axis lines.
        drawSegment(handleGroup, originX, originY, originZ, axis1X, axis1Y, axis1Z, color, style1, matAppearance, useSmooth, wireFrame, axisLabel);
        // Both axis lines use the raw axis vectors, so their drawn length scales with the axis
        // length, while the projection below uses unit vectors.
        drawSegment(handleGroup, originX, originY, originZ, axis2X, axis2Y, axis2Z, color, style2, matAppearance, useSmooth, wireFrame, axisLabel);

        // Project targetPoint onto both axes.
        double len1 = Math.sqrt(axis1X * axis1X + axis1Y * axis1Y + axis1Z * axis1Z);
        double len2 = Math.sqrt(axis2X * axis2X + axis2Y * axis2Y + axis2Z * axis2Z);
        double u1x = axis1X / len1;
        double u1y = axis1Y / len1;
        double u1z = axis1Z / len1;
        double u2x = axis2X / len2;
        double u2y = axis2Y / len2;
        double u2z = axis2Z / len2;

        double ax = targetX - originX;
        double ay = targetY - originY;
        double az = targetZ - originZ;

        // Example: origin (0,0,0), target (2,3,0), axis1 (5,0,0), axis2 (0,2,0) normalize to
        // (1,0,0) and (0,1,0), so d1=2, d2=3, p1=(2,0,0), p2=(0,3,0).
        double d1 = VectorMath.dotComponents(ax, ay, az, u1x, u1y, u1z);
        double d2 = VectorMath.dotComponents(ax, ay, az, u2x, u2y, u2z);

        double p1x = originX + d1 * u1x;
        double p1y = originY + d1 * u1y;
        double p1z = originZ + d1 * u1z;
        double p2x = originX + d2 * u2x;
        double p2y = originY + d2 * u2y;
        double p2z = originZ + d2 * u2z;

        // The two connector lines use different styles, so the side toward the first axis foot can
        // look unlike the side toward the second.
        LineRenderer.drawLine(handleGroup, targetX, targetY, targetZ, p1x, p1y, p1z, color, strings[13], false, 0.0f, true, matAppearance, useSmooth, wireFrame, false, axisLabel);
        LineRenderer.drawLine(handleGroup, targetX, targetY, targetZ, p2x, p2y, p2z, color, strings[29], false, 0.0f, true, matAppearance, useSmooth, wireFrame, false, axisLabel);

        // Draw the outline through both projections.
        List points = new ArrayList<>();
        // Points are narrowed to float for the polyline, so large coordinates can lose precision
        // relative to the double lines above.
        points.add(new FloatPoint3((float) originX, (float) originY, (float) originZ));
        points.add(new FloatPoint3((float) p1x, (float) p1y, (float) p1z));
        points.add(new FloatPoint3((float) targetX, (float) targetY, (float) targetZ));
        points.add(new FloatPoint3((float) p2x, (float) p2y, (float) p2z));
        LineRenderer.drawPolyline(handleGroup, points, color, strings[7], false, true, matAppearance, useSmooth, wireFrame, false, axisLabel);
    }

    /**
     * Compute a pair of points offset by the start-to-end vector, applying the active
     * axis constraint and recording its guide in the pending points.
     */
    public DoublePoint3[] computeEndpoints(FloatPoint3 start, FloatPoint3 end, DoublePoint3 anchor, DoubleVector3 normal, DoublePoint3 refPos, ClashContext context, boolean useReference, DoublePoint3 antiParallel) {
        // v = end - start
        DoubleVector3 vector = new DoubleVector3(end.x - start.x, end.y - start.y, end.z - start.z);
        // A zero-length move has no direction, so (1,0,0) is used as the unit vector to keep the
        // projection below defined.
        DoubleVector3 vectorUnit = new DoubleVector3(vector);
        if (vector.lengthSquared() != 0.0) {
            vectorUnit.normalize();
        } else {
            vectorUnit = new DoubleVector3(1.0, 0.0, 0.0);
        }

        // Constraint axes come from the projection of the given context, as in drawAll.
        Projection renderContext = AppContext3.getProjection(context);
        Scratch xAxis = new Scratch(renderContext.getXAxis());
        Scratch yAxis = new Scratch(renderContext.getYAxis());
        Scratch zAxis = new Scratch(renderContext.getZAxis());

        DoublePoint3 newAnchor = null;
        DoublePoint3 arcAnchor;
        if (anchor != null) {
            // Moves the anchor onto the line through start along the move direction; this is the
            // base position before any constraint.
            newAnchor = VectorMath.projectOntoLine(anchor, start, vectorUnit, false);
            FloatPoint3 point = start;

            if (VectorMath.offset(point, newAnchor) != null) {
                boolean locked = isLocked();
                // A locked handle ignores all constraints, and only the first constrained axis in
                // X, Y, Z order applies.
                boolean xCon = locked ? false : isXConstrained();
                boolean yCon = locked ? false : isYConstrained();
                boolean zCon = locked ? false : isZConstrained();

                if (xCon) {
                    newAnchor = VectorMath.lineIntersection(newAnchor, xAxis, point, xAxis);
                    // The start point is stored under the single-axis key, so drawAll later draws
                    // a guide along that axis through it.
                    pendingPoints.put(strings[19], new FloatPoint3(point));
                } else if (yCon) {
                    newAnchor = VectorMath.lineIntersection(newAnchor, yAxis, point, yAxis);
                    pendingPoints.put(strings[12], new FloatPoint3(point));
                } else if (zCon) {
                    newAnchor = VectorMath.lineIntersection(newAnchor, zAxis, point, zAxis);
                    pendingPoints.put(strings[1], new FloatPoint3(point));
                }
            }

            // arcAnchor is the constrained anchor shifted by the full move. Example: newAnchor
            // (1,2,3) and vector (0,0,5) give arcAnchor (1,2,8).
            arcAnchor = new DoublePoint3(newAnchor.x + vector.x, newAnchor.y + vector.y, newAnchor.z + vector.z);
        } else {
            // Without an anchor the shifted point comes from plane intersections: through a plane
            // built from antiParallel and the normal when useReference is set, otherwise through
            // refPos with the normal.
            if (useReference) {
                arcAnchor = VectorMath.planeIntersection(end, vectorUnit, VectorMath.planeIntersection(end, normal, antiParallel, normal), vectorUnit);
            } else {
                arcAnchor = VectorMath.planeIntersection(end, vectorUnit, refPos, normal);
            }
            // Stepping back by the move vector keeps the pair in the same relation as the anchor
            // branch: arcAnchor minus newAnchor equals end minus start.
            newAnchor = VectorMath.addScaled(arcAnchor, vector, -1.0);
        }
        return new DoublePoint3[] { arcAnchor, newAnchor };
    }

    /**
     * Compute a handle anchor position based on start/end and axis constraints.
     */
    @Deprecated
    public DoublePoint3 computeHandleAnchor(FloatPoint3 start, FloatPoint3 end, ClashContext context) {
        // Uses this instance's constraint and lock flags with the context's projection; the static
        // method clears and refills the shared pendingPoints.
        DoublePoint3 anchor = computeHandlePosition(start, end, AppContext3.getProjection(context), isXConstrained(), isYConstrained(), isZConstrained(), isLocked());
        return anchor;
    }

    /**
     * Compute a handle anchor position based on start/end and axis constraints.
     */
    public static DoublePoint3 computeHandlePosition(FloatPoint3 start, FloatPoint3 end, Projection kr, boolean xConstrained, boolean yConstrained, boolean zConstrained, boolean locked) {
        // Deviation threshold below which a move inside a constrained plane snaps to a single axis
        // of that plane.
        double th = 0.1;
        FloatPoint3 pos = start;

        // With no projection the world unit axes are used, so the method also works without a
        // view.
        Scratch xAxis = new Scratch(kr != null ? kr.getXAxis() : VectorMath.unitX());
        Scratch yAxis = new Scratch(kr != null ? kr.getYAxis() : VectorMath.unitY());
        Scratch zAxis = new Scratch(kr != null ? kr.getZAxis() : VectorMath.unitZ());

        // v = end - start
        DoubleVector3 v = VectorMath.direction(end.x, end.y, end.z, start.x, start.y, start.z);

        // Cleared before computing, so after the call the bag holds only this move's guide, or
        // nothing when the move has no direction or no constraint.
        pendingPoints.clear();

        if (v != null) {
            boolean xCon = locked ? false : xConstrained;
            boolean yCon = locked ? false : yConstrained;
            boolean zCon = locked ? false : zConstrained;

            // a pair of constrained axes is handled as the plane they span
            boolean bxy = false, bxz = false, byz = false;

            // A pair of constrained axes becomes a plane mode and clears all three single flags,
            // so later pair checks cannot match. Example: X, Y and Z all set gives the X/Y plane
            // mode only.
            if (xCon && yCon) {
                bxy = true;
                xCon = false;
                yCon = false;
                zCon = false;
            }

            if (xCon && zCon) {
                bxz = true;
                xCon = false;
                yCon = false;
                zCon = false;
            }

            if (yCon && zCon) {
                byz = true;
                xCon = false;
                yCon = false;
                zCon = false;
            }

            // Each value measures how far the move strays from one axis; values below th trigger
            // the axis snaps used by the plane modes.
            double dotx = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z, xAxis.x, xAxis.y, xAxis.z);
            double doty = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z, yAxis.x, yAxis.y, yAxis.z);
            double dotz = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z, zAxis.x, zAxis.y, zAxis.z);

            // A single constrained axis moves the position to an axis line intersection and
            // records end under that axis's key; a null intersection leaves pos null.
            if (xCon) {
                DoublePoint3 mid = VectorMath.axisLineIntersection(start, xAxis, end, xAxis);
                pos = mid != null ? new FloatPoint3(mid) : null;
                pendingPoints.put(strings[39], end);
            } else if (yCon) {
                DoublePoint3 mid = VectorMath.axisLineIntersection(start, yAxis, end, yAxis);
                pos = mid != null ? new FloatPoint3(mid) : null;
                pendingPoints.put(strings[21], end);
            } else if (zCon) {
                DoublePoint3 mid = VectorMath.axisLineIntersection(start, zAxis, end, zAxis);
                pos = mid != null ? new FloatPoint3(mid) : null;
                pendingPoints.put(strings[42], end);
            }

            if (bxy) {
                // In the X/Y plane Y is checked before X, so a move within th of both snaps to Y.
                if (doty < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, yAxis, end, yAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[12], end);
                } else if (dotx < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, xAxis, end, xAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[19], end);
                } else {
                    // Otherwise the end is projected onto the plane with normal Z, and both end
                    // and the projected point are recorded as a pair.
                    pos = VectorMath.projectOntoPlane(start, end, zAxis, false);
                    pendingPoints.put(strings[32], new FloatPoint3[] {
                            end, new FloatPoint3(pos)
                    });
                }
            }

            if (bxz) {
                // In the X/Z plane X is checked before Z, then the move is projected onto the
                // plane with normal Y.
                if (dotx < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, xAxis, end, xAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[19], end);
                } else if (dotz < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, zAxis, end, zAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[1], end);
                } else {
                    pos = VectorMath.projectOntoPlane(start, end, yAxis, false);
                    pendingPoints.put(strings[17], new FloatPoint3[] {
                            end, new FloatPoint3(pos)
                    });
                }
            }

            if (byz) {
                // In the Y/Z plane Y is checked before Z, then the move is projected onto the
                // plane with normal X.
                if (doty < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, yAxis, end, yAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[12], end);
                } else if (dotz < th) {
                    DoublePoint3 mid = VectorMath.axisLineIntersection(start, zAxis, end, zAxis);
                    pos = mid != null ? new FloatPoint3(mid) : null;
                    pendingPoints.put(strings[1], end);
                } else {
                    pos = VectorMath.projectOntoPlane(start, end, xAxis, false);
                    pendingPoints.put(strings[40], new FloatPoint3[] {
                            end, new FloatPoint3(pos)
                    });
                }
            }
        }

        // When no constraint applies, or the move has no direction, the result is a copy of start.
        return new DoublePoint3(pos);
    }

    /**
     * Return a textual description of the drag handle state.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Reflection lists the declared fields, whose order the JDK does not specify, so the line
        // order of the output can vary.
        Field[] ff = DragHandle.class.getDeclaredFields();
        for (Field f : ff) {
            String v = describeField(f.getName());
            // Fields describeField does not recognise return null and are left out, so only the
            // listed flags, indices, the selected node and the target appear.
            if (v != null) {
                sb.append("\n");
                sb.append(f.getName());
                sb.append(strings[0]);
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * Return a display string for a known field, or null if not recognized.
     */
    private String describeField(String name) {
        // Each recognised name maps to one field's value; a null selected node or target is shown
        // by a fixed table entry instead of calling toString.
        if (name == null) {
            return null;
        }
        if (name.equals(strings[41])) {
            return Boolean.toString(xEnabled);
        } else if (name.equals(strings[2])) {
            return Boolean.toString(yEnabled);
        } else if (name.equals(strings[6])) {
            return Boolean.toString(zEnabled);
        } else if (name.equals(strings[16])) {
            return selectedNode != null ? selectedNode.toString() : strings[37];
        } else if (name.equals(strings[26])) {
            return Boolean.toString(highlighted);
        } else if (name.equals(strings[5])) {
            return Integer.toString(majorIndex);
        } else if (name.equals(strings[14])) {
            return Integer.toString(minorIndex);
        } else if (name.equals(strings[10])) {
            return Boolean.toString(pickable);
        } else if (name.equals(strings[25])) {
            return Boolean.toString(labelVisible);
        } else if (name.equals(strings[3])) {
            return Boolean.toString(snapToGrid);
        } else if (name.equals(strings[20])) {
            return Boolean.toString(relative);
        } else if (name.equals(strings[28])) {
            return target != null ? target.toString() : strings[35];
        }
        return null;
    }

    public static final String xKey;
    public static final String yKey;
    public static final String zKey;
    public static final String xyKey;
    public static final String xzKey;
    public static final String yzKey;
    private static final String[] strings;

    // Decodes the string table: the first part with key 27, the second with key 30.
    static {
        // Fills the 43-entry string table used throughout the class; every entry read elsewhere
        // comes from here.
        String[] s = new String[43];
        int k = 0;
        String x = "";
        int xLen = "".length();
        int i = 3;
        int j = -1;
        int key = 27;
        boolean lastPart = false;

        while (true) {
            j++;
            // Each segment is cut from the source text, and the character after it gives the next
            // segment's length.
            String y = x.substring(j, j + i);
            char[] chars = y.toCharArray();
            int pos = 0;
            do {
                int rch;
                switch (pos % 7) {
                case 0:
                    rch = 113;
                    break;
                case 1:
                    rch = 23;
                    break;
                case 2:
                    rch = 13;
                    break;
                case 3:
                    rch = 122;
                    break;
                case 4:
                    rch = 1;
                    break;
                case 5:
                    rch = 90;
                    break;
                default:
                    rch = 105;
                    break;
                }
                // Each character is XORed with the current key combined with a constant that
                // cycles with period 7 over the character position.
                chars[pos] = (char) (chars[pos] ^ (key ^ rch));
                pos++;
            } while (pos < chars.length);

            // Entries are interned, so keys taken from the table compare as the same String
            // instances.
            s[k++] = new String(chars).intern();
            if ((j += i) < xLen) {
                i = x.charAt(j);
                continue;
            }
            // After the first source is used up, one more pass runs with its own key and starting
            // length, and then the loop ends.
            if (lastPart) {
                break;
            }
            x = "";
            xLen = "".length();
            i = 16;
            j = -1;
            key = 30;
            lastPart = true;
        }

        strings = s;

        // The public key constants alias table entries: xKey, yKey and zKey are the single-axis
        // keys drawAll draws as lines, and xyKey, xzKey and yzKey are its two-point plane keys.
        xyKey = strings[4];
        xzKey = strings[33];
        yKey = strings[12];
        yzKey = strings[11];

        xKey = strings[19];
        zKey = strings[1];

        // Created last, after the table, so the bag exists before any instance or static method
        // can use it.
        pendingPoints = new PropertyBag();
    }

    /**
     * Plain public flags; only alt, ctrl and shift have setters, and nothing else in this class
     * reads these flags.
     */
    public boolean realtime;
    public boolean disabled;
    public boolean ctrlDown;
    public boolean altDown;
    public boolean shiftDown;
    public boolean consumed;
    /**
     * Unlike getInstance, this never creates the instance.
     */
    public static DragHandle current() { return instance; }
    public boolean isAltDown() { return altDown; }
    public boolean isConsumed() { return consumed; }
    public boolean isCtrlDown() { return ctrlDown; }
    public boolean isDisabled() { return disabled; }
    public boolean isRealtime() { return realtime; }
    public boolean isShiftDown() { return shiftDown; }
    public void setAltDown(boolean flag) { this.altDown = flag; }
    public void setCtrlDown(boolean flag) { this.ctrlDown = flag; }
    public void setShiftDown(boolean flag) { this.shiftDown = flag; }
}
