/*
 * Swing panel that shows and edits a point value of one to three components (lengths, angles,
 * directions or pixel coordinates), and can let the user pick that point in a scene. Construction
 * chooses the component count from the value type, builds a column layout, creates one editor per
 * component plus an optional edit button, then loads a default point. Component writes go through
 * setValue into one shared point and notify per-key observers; whole-point consumers are notified
 * through stateChanged, which the updating flag holds back while setPoint writes several
 * components. The edit button saves a snapshot, listens to session mouse input and starts a pick
 * tool. Hovers and clicks then resolve a point from pick results; Enter keeps it and Escape
 * restores the snapshot.
 */
package unnamed;

import java.util.Optional;
import geom.Coord;
import geom.Model;
import geom.ModelPoint;
import geom.Point32;
import geom.Transformable;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Specialized control for a {@link Position2}.
 */
public class PositionControl extends JPanel implements ChangeListener, ActionSource, KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Table of 33 interned strings filled once by the static initializer below; the class's
     * labels, layout specs and log messages are looked up here by index, so indexes must stay
     * aligned with the decode order.
     */
    private static final String[] STRINGS;
    /**
     * The font family comes from the string table, which is safe because static initialization
     * always finishes before any instance field initializer runs.
     */
    private final Font font = new Font(STRINGS[28], Font.PLAIN, 11);
    protected JPanel panel = null;
    /**
     * Number of component editors, 1 to 3, fixed in the constructor from what the value type
     * accepts; the layout columns and the createFields loop both use it.
     */
    protected final byte count;
    /**
     * Always sized 3; only the first count slots are filled by createFields.
     */
    FieldEditor[] fields = new FieldEditor[3];
    /**
     * The live value; component setters write into it in place, while getPoint hands out new
     * objects built from it.
     */
    protected final Point32 point;
    /**
     * When non-null, getPoint returns this instead of point. It is set only by a top-view click
     * and cleared by every setValue call whose key resolves to a direction.
     */
    protected Point32 overridePoint;
    protected AbstractButton button;
    /**
     * Copy of point taken when editing starts; non-null means pick mode is active, and Escape
     * writes it back through clearPending.
     */
    protected Tuple3d snapshot;
    /**
     * Kept as one instance so the same reference added to the session's mouse input observers can
     * be removed again in release.
     */
    protected final Observer observer = this::update;
    /**
     * Whole-point listeners called from stateChanged; copy-on-write, so a consumer may add or
     * remove consumers while being notified without disturbing the iteration.
     */
    protected final List<Consumer<Point32>> consumers = new CopyOnWriteArrayList<>();
    /**
     * Passed to each field editor at creation; the constructor's relative flag sets it.
     */
    public boolean mouseListening = true;
    /**
     * Starts true so no consumer is notified while the panel is being built; the setPoint call at
     * the end of initialize clears it.
     */
    protected AtomicBoolean updating = new AtomicBoolean(true);
    /**
     * Per-key observers fed by notifyValue, which passes the previous value of the changed key.
     */
    protected final ObserverList observers = new ObserverList();
    /**
     * Layout description built in buildLayout; the panel's layout manager comes from it.
     */
    protected GroupInfo catalog;
    /**
     * Only ENABLED makes the controls enabled in updateEnabled; READ_ONLY also suppresses the edit
     * button.
     */
    protected ItemState state = ItemState.ENABLED;
    protected final Position2 valueType;
    protected Messages title;
    private SearchListener searchListener = null;
    private ToolInput toolInput = null;
    /**
     * Run at the start of onEditAction and of release respectively; either may be null and is then
     * skipped.
     */
    @Nullable
    private Runnable showCallback;
    @Nullable
    private Runnable hideCallback;

    // Decodes the packed string table used by this class.
    static {
        // One decoded chunk is stored per iteration in order, so the position in this array is the
        // index later used as STRINGS[n].
        String[] decoded = new String[33];
        int stored = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk length is given as a char constant; each later length is read from the
        // char that follows the previous chunk.
        char chunkLength = '[';
        int offset = -1;
        int key = 2;
        // Two passes over two packed sources, each with its own key; lastPart marks the second so
        // the loop ends after it.
        boolean lastPart = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The XOR mask cycles through seven values by position within the chunk and is
                // combined with the per-pass key.
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded strings share one instance.
            decoded[stored++] = new String(chars).intern();
            offset += chunkLength;
            // More data left in this source: the next char gives the next chunk's length, and the
            // offset++ at the loop top then steps past that length char.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // First source exhausted: switch to the second source and key, resetting offset to -1
            // so the pre-increment starts at 0.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\b';
            offset = -1;
            key = 13;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Returns this so the call can be chained.
     */
    public PositionControl setPanel(final JPanel panel) {
        this.panel = panel;
        return this;
    }

    public boolean hasSnapshot() {
        return this.snapshot != null;
    }

    public Position2 getValueType() {
        return this.valueType;
    }

    public UnitKind getUnitKind() {
        return this.valueType.getUnitKind();
    }

    public ItemState getState() {
        return this.state;
    }

    /**
     * Always false here, so handleClickNode always releases pick mode after a click.
     */
    public boolean isLocked() {
        return false;
    }

    public void setState(final ItemState state) {
        this.state = state;
    }

    @Override
    public String getIdentifier() {
        return STRINGS[2];
    }

    /**
     * The same state is returned for every key and object; per-key states are not distinguished.
     */
    @Override
    public ItemState getStateFor(final PropertyKey key, final Object object) {
        return this.state;
    }

    /**
     * Order matters: count must be set before initialize, because buildLayout divides by it and
     * createFields loops to it, and title is set before setTitle reads it. Tuple2d is tested
     * before Tuple3d, so a type accepting both gets two fields.
     */
    public PositionControl(final Messages title, final boolean relative, final Position2 valueType, final ItemState state, final JPanel jpanel) {
        this.mouseListening = relative;
        this.point = new Point32();
        this.state = state;
        this.valueType = valueType;
        if (valueType.accepts(Tuple2d.class)) {
            this.count = 2;
        } else if (valueType.accepts(Tuple3d.class)) {
            this.count = 3;
        } else {
            this.count = 1;
        }
        this.panel = jpanel;
        this.title = title;
        this.setTitle(this.title.toString());
        this.initialize();
    }

    /**
     * Builds the layout, then the fields into that layout, then loads a fixed default point. That
     * setPoint call also clears updating and sends the first stateChanged; from the constructor no
     * consumer is registered yet.
     */
    public void initialize() {
        this.buildLayout();
        this.setupFields();
        this.setPoint(new ModelPoint(500480.123, 600879.345, 7000.678));
    }

    /**
     * The column spec repeats one formatted entry per field, each given 100 / count with integer
     * division (50 for two fields, 33 for three), plus one extra column for the edit button when
     * editable. The editable check runs here at build time, so it follows the state passed to the
     * constructor.
     */
    protected void buildLayout() {
        final String columnFormat = String.format(STRINGS[23], Integer.valueOf(100 / this.count));
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.count; i++) {
            sb.append(columnFormat);
        }
        if (this.isEditable()) {
            sb.append(STRINGS[31]);
        }
        this.catalog = new GroupInfo(STRINGS[12], sb.toString(), STRINGS[8]);
        this.setLayout(this.catalog.build());
    }

    /**
     * The field's label key comes from buildLabel, and the editor gets this panel as its owner
     * through the cell context.
     */
    protected FieldEditor createField(final Position2 valueType, final GroupInfo catalog2, final Direction direction) {
        final CellContext context = new CellContext(buildLabel(valueType, direction), direction, this, catalog2);
        return new FieldEditor(context);
    }

    /**
     * Uses the first count entries of array; the i-th editor is added with a constraint string
     * built around i, placing it in column i of the layout from buildLayout.
     */
    protected void createFields(final Direction[] array) {
        final GroupInfo cellCatalog = new GroupInfo().layout(STRINGS[25]).columns(STRINGS[9]).rows(STRINGS[19]);
        for (int i = 0; i < this.count; i++) {
            this.fields[i] = this.createField(this.valueType, cellCatalog, array[i]);
            final FieldEditor fieldEditor = this.fields[i];
            fieldEditor.setMouseListening(this.mouseListening);
            fieldEditor.setFieldFont(this.font);
            final JComponent jcomponent = fieldEditor.getComponent();
            this.add(jcomponent, STRINGS[11] + i + STRINGS[7]);
        }
    }

    /**
     * Builds a message key by joining a fixed prefix, a unit-dependent segment and the lower-cased
     * text of the key. LENGTH uses one segment with a suffix for the two literal displacement
     * types; ANGLE and other kinds use their own segments, and NONE splits on TUPLE2_INT. Five 3D
     * displacement and direction types also get an extra prefix before the unit segment, so
     * DISPLACEMENT3_LITERAL receives both the suffix and that prefix.
     */
    private static Messages buildLabel(final Position2 position2, final PropertyKey propertyKey) {
        String s;
        switch (position2.getUnitKind()) {
            case LENGTH:
                s = STRINGS[26];
                if (position2 == Position2.DISPLACEMENT3_LITERAL || position2 == Position2.DISPLACEMENT2_LITERAL) {
                    s = s + STRINGS[15];
                }
                break;
            case ANGLE:
                s = STRINGS[16];
                break;
            case NONE:
                if (position2 == Position2.TUPLE2_INT) {
                    s = STRINGS[27];
                } else {
                    s = STRINGS[29];
                }
                break;
            default:
                s = STRINGS[10];
                break;
        }
        if (position2 == Position2.DISPLACEMENT3
                || position2 == Position2.DISPLACEMENT3_INVARIANT
                || position2 == Position2.DIRECTION3
                || position2 == Position2.DIRECTION3_INVARIANT
                || position2 == Position2.DISPLACEMENT3_LITERAL) {
            s = STRINGS[18] + s;
        }
        final String[] values = new String[] { STRINGS[24], s, propertyKey.toString().toLowerCase() };
        return new Messages(String.join("", values));
    }

    /**
     * Chooses the editor directions by unit kind: three angles, XYZ lengths, two pixel axes for
     * TUPLE2_INT, otherwise three direction axes. Any other unit kind throws
     * IllegalArgumentException before any field is created. Enabling is applied last so
     * updateEnabled reaches both the fields and the button.
     */
    public void setupFields() {
        final UnitKind unitKind = this.getUnitKind();
        Direction[] array;
        if (unitKind == UnitKind.ANGLE) {
            array = new Direction[] { Direction.THETA, Direction.PHI, Direction.PSI };
        } else if (unitKind == UnitKind.LENGTH) {
            array = new Direction[] { Direction.X, Direction.Y, Direction.Z };
        } else if (unitKind == UnitKind.NONE) {
            if (this.getValueType() == Position2.TUPLE2_INT) {
                array = new Direction[] { Direction.PIXELX, Direction.PIXELY };
            } else {
                array = new Direction[] { Direction.DIRX, Direction.DIRY, Direction.DIRZ };
            }
        } else {
            throw new IllegalArgumentException(STRINGS[3] + String.valueOf(unitKind));
        }
        this.createFields(array);
        this.addEditButton();
        this.updateEnabled();
    }

    public void updateEnabled() {
        final boolean enabled = this.state == ItemState.ENABLED;
        SwingStyles.setEnabledRecursive(this, enabled);
        // The button exists only for editable controls, so it is null-checked before being set
        // directly.
        if (this.button != null) {
            this.button.setEnabled(enabled);
        }
    }

    public boolean addConsumer(final Consumer<Point32> consumerPoint) {
        return this.consumers.add(consumerPoint);
    }

    public boolean removeConsumer(final Consumer<Point32> consumerPoint) {
        return this.consumers.remove(consumerPoint);
    }

    /**
     * Pushes the current value to all consumers; skipped while updating is set, which batches the
     * component writes of setPoint into one notification. getPoint is read once, so every consumer
     * receives the same object, including the top-view override if one is set.
     */
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        if (this.updating.get()) {
            return;
        }
        final Point32 point = this.getPoint();
        final Iterator<Consumer<Point32>> iterator = this.consumers.iterator();
        while (iterator.hasNext()) {
            iterator.next().accept(point);
        }
    }

    /**
     * Both conditions are needed: a non-read-only state and a value type that supports picking.
     */
    public boolean isEditable() {
        return this.state != ItemState.READ_ONLY && ValueTypes.supportsPicking(this.valueType);
    }

    /**
     * Does nothing for non-editable controls, leaving button null.
     */
    protected void addEditButton() {
        if (!this.isEditable()) {
            return;
        }
        final String buttonName = STRINGS[13];
        final List list = ButtonFactory.createIcons(STRINGS[14], STRINGS[21], STRINGS[22]);
        final Action action = ButtonFactory.createAction(this::onEditAction);
        this.button = ButtonFactory.createButton(list, buttonName, new Messages(STRINGS[1]), 16, action);
        this.add(this.button);
    }

    /**
     * Enters pick mode: runs the show callback, saves a snapshot for Escape, draws an orange
     * labelled border, registers with the current event bus if one exists, listens to all mouse
     * input, stores the session's tool input and starts the pick tool. release undoes the border,
     * the input observer and the bus registration.
     */
    public void onEditAction() {
        if (this.showCallback != null) {
            this.showCallback.run();
        }
        this.snapshot = (Tuple3d) this.point.clone();
        final JLabel component = new JLabel(this.title.toString());
        final Border border = BorderFactory.createLineBorder(Color.ORANGE, 1);
        this.setBorder(new LabelBorder(component, this, border));
        Optional.ofNullable(EventBus.current()).ifPresent(eventBus -> eventBus.register(this));
        final Session2 instance = Session2.getInstance();
        instance.addInputObserver(InputType.MOUSE_ANY, this.observer);
        this.toolInput = instance.getToolInput();
        this.registerListeners();
    }

    /**
     * Starts a session tool only when there is an active node to return to; without one it returns
     * with the mouse observer from onEditAction still in place. The tool's completion callback
     * ignores the result once the snapshot is gone (after Enter or Escape), applies a tracked pick
     * as a click, and restores the previously active node later on the event thread.
     */
    public void registerListeners() {
        final Session2 instance = Session2.getInstance();
        final LargeTextNode group = instance.getActiveNode();
        if (group == null) {
            return;
        }
        final ItemTracker toolListener = new ItemTracker();
        instance.startTool(toolListener, null, result -> {
            if (!this.hasSnapshot()) {
                return ToolResult.SUCCESS;
            }
            if (!CollectionUtil.isEmpty((Collection) toolListener.getItems())) {
                final PickResult2 pick = toolListener.getPick();
                if (pick != null) {
                    this.handleClick(pick);
                }
            }
            SwingUtilities.invokeLater(() -> instance.setActiveNode(group));
            return ToolResult.SUCCESS;
        });
    }

    protected void release() {
        this.release(false);
    }

    /**
     * Runs the hide callback, drops the border and detaches the mouse observer and bus
     * registration. The snapshot is not touched here; handleKey and clearPending clear it.
     */
    protected void release(final boolean active) {
        if (this.hideCallback != null) {
            this.hideCallback.run();
        }
        this.setBorder(null);
        Session2.getInstance().removeInputObserver(InputType.MOUSE_ANY, this.observer);
        Optional.ofNullable(EventBus.current()).ifPresent(eventBus -> eventBus.unregister(this));
    }

    /**
     * Session input observer callback; only PickResult2 arguments are acted on, anything else is
     * ignored.
     */
    protected void update(final Observable observable, final Object object) {
        if (object instanceof PickResult2 pickResult2) {
            this.handleEvent(pickResult2);
        }
    }

    /**
     * Dispatches by mode: clicks apply the point and end picking, hovers set the point live; a
     * null pick or any other mode returns false.
     */
    protected boolean handleEvent(final PickResult2 pickResult2) {
        if (pickResult2 == null) {
            return false;
        }
        if (pickResult2.mode == InputType.MOUSE_CLICK) {
            return this.handleClick(pickResult2);
        }
        return pickResult2.mode == InputType.MOUSE_HOVER && this.handleHover(pickResult2);
    }

    /**
     * Only for TUPLE2_INT in a pixel-select context; the target's x and y become the point with z
     * 0. Returns null otherwise or when the pick has no target, which sends resolvePoint to its
     * geometric path.
     */
    @Nullable
    public Point32 pickPoint(final PickResult2 pickResult2) {
        if (!this.isPixelSelect(pickResult2)) {
            return null;
        }
        final model.Point32 target = pickResult2.getTarget();
        if (target != null) {
            return new Point32(target.x, target.y, 0.0);
        }
        return null;
    }

    /**
     * Returns true for any pixel-select pick of a TUPLE2_INT control, even when no target is
     * present and nothing is set.
     */
    public boolean handlePick(final PickResult2 pickResult2) {
        if (!this.isPixelSelect(pickResult2)) {
            return false;
        }
        final model.Point32 target = pickResult2.getTarget();
        if (target != null) {
            final Point32 point = new Point32(target.x, target.y, 0.0);
            this.setValue(Direction.POINT3, point, true);
        }
        return true;
    }

    /**
     * Wraps the pick in a fresh scene node so hover and click share handleNode's resolution.
     */
    protected final boolean handleHover(@Nullable final PickResult2 pickResult2) {
        return this.handleNode(new SceneNode4().setTarget(pickResult2));
    }

    /**
     * Resolves the pick to a point and writes it as a whole; false when there is nothing to
     * resolve, otherwise setValue's result.
     */
    protected boolean handleNode(@Nullable final SceneNode4 sceneNode) {
        if (sceneNode == null) {
            return false;
        }
        final Point32 resolvePoint = this.resolvePoint(sceneNode);
        if (resolvePoint == null) {
            return false;
        }
        return this.setValue(Direction.POINT3, resolvePoint, true);
    }

    protected final boolean handleClick(final PickResult2 pickResult2) {
        return this.handleClickNode(new SceneNode4().setTarget(pickResult2));
    }

    /**
     * Applies the point as a hover would, then leaves pick mode and announces selection. In a top
     * view with a Point2d target the override must be set after handleNode, because setValue
     * clears overridePoint; stateChanged then sends the override to consumers. Finally the click
     * is fired again to the session as input. A null node returns false with no effect.
     */
    protected boolean handleClickNode(final SceneNode4 sceneNode) {
        if (sceneNode == null) {
            return false;
        }
        this.handleNode(sceneNode);
        final PickResult2 pick = sceneNode.getTarget();
        if (!this.isLocked()) {
            this.release();
        }
        this.notifyValue(ActionSource.SELECTED_KEY, true);
        if (sceneNode.isTopView(ViewType.TOP_VIEW)) {
            final Object target = pick.getTarget();
            if (target instanceof Point2d) {
                final Point2d point2d = (Point2d) target;
                this.overridePoint = new ForwardingShape(new Point32(point2d.getX(), point2d.getY(), 0.0));
            }
            this.stateChanged(null);
        }
        Session2.getInstance().fireInput(null, pick, InputType.MOUSE_CLICK);
        return true;
    }

    /**
     * Tries the pixel path first; otherwise uses the anchor group's model origin converted through
     * its coordinate system, or a copy of the pick target when there is no group. No point gives
     * null; any other point passes through adjustPoint.
     */
    @Nullable
    private Point32 resolvePoint(final SceneNode4 sceneNode) {
        final PickResult2 pick = sceneNode.getTarget();
        Point32 resolved = this.pickPoint(pick);
        if (resolved == null) {
            final Anchor2 group = sceneNode.group;
            Point32 point;
            if (group != null) {
                final Point32 origin = group.getModelPoint().getPoint();
                point = group.getCoordinateSystem().convert(origin, false);
            } else {
                point = pick.getTarget() != null ? new Point32(pick.getTarget()) : null;
            }
            if (point == null) {
                return null;
            }
            resolved = this.adjustPoint(point);
        }
        return resolved;
    }

    public boolean isPixelSelect(final PickResult2 pickResult2) {
        return this.valueType == Position2.TUPLE2_INT && pickResult2.getContext() == HitKind.PIXEL_SELECT;
    }

    /**
     * Invariant and literal types go only through transformPoint3d and the same object is
     * returned; other types first get the viewer's view transform, when one exists, and then the
     * result of transformPoint3d is returned.
     */
    protected Point32 adjustPoint(final Point32 point) {
        if (this.isTransformable()) {
            GeometryUtils.transformPoint3d(point);
            return point;
        }
        return this.applyViewTransform(point);
    }

    /**
     * True for the invariant types and the two 2D tuple types; these skip the view transform in
     * adjustPoint.
     */
    public boolean isTransformable() {
        switch (this.valueType) {
            case POSITION3_INVARIANT:
            case DISPLACEMENT3_INVARIANT:
            case DIRECTION3_INVARIANT:
            case ANGLE3_INVARIANT:
            case TUPLE2_LITERAL:
            case TUPLE2_INT: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private Point32 applyViewTransform(final Point32 point) {
        final geometry2.Matrix4Buffer viewTransform = Session2.getInstance().getViewer().getViewTransform();
        if (viewTransform != null) {
            viewTransform.transform(point);
        }
        return GeometryUtils.transformPoint3d(point);
    }

    /**
     * Enter keeps the current value: clearing the snapshot first makes the tool callback and
     * handleMouse ignore later clicks. Escape goes through cancel, which restores the snapshot
     * value. Both return true to mark the key handled; other keys return false.
     */
    @Override
    public boolean handleKey(final KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_ENTER: {
                this.snapshot = null;
                this.release();
                return true;
            }
            case KeyEvent.VK_ESCAPE: {
                this.cancel(true);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Only acts while a snapshot exists. A release in that state is consumed with no other effect,
     * and a click is handled as a pick of the event's node before being consumed. Already consumed
     * events and any other kinds return false.
     */
    public boolean handleMouse(final MouseEvent2 mouseEvent2) {
        if (mouseEvent2.isConsumed()) {
            return false;
        }
        if (mouseEvent2.kind == MouseEventKind.MOUSE_RELEASED && this.hasSnapshot()) {
            return mouseEvent2.consume();
        }
        if (mouseEvent2.kind != MouseEventKind.MOUSE_CLICKED || !this.hasSnapshot()) {
            return false;
        }
        this.handleClickNode(mouseEvent2.node);
        return mouseEvent2.consume();
    }

    /**
     * Restores the saved value first, then leaves pick mode and resets the session tool.
     */
    protected void cancel(final boolean active) {
        this.clearPending();
        this.release(active);
        Session2.getInstance().resetTool(true);
    }

    /**
     * If no snapshot exists, the null value is not a Model, so setValue only logs a warning and
     * the point stays unchanged.
     */
    protected void clearPending() {
        this.setValue(Direction.POINT3, this.snapshot, true);
        this.snapshot = null;
    }

    /**
     * Blank titles remove the border; otherwise a leading, top titled border with default font and
     * colour is set. revalidate re-runs layout since the border changes the insets.
     */
    public void setTitle(final String s) {
        if (CollectionUtil.isBlank(s)) {
            this.setBorder(null);
        } else {
            this.setBorder(BorderFactory.createTitledBorder(null, s, TitledBorder.LEADING, TitledBorder.TOP, null, null));
        }
        this.revalidate();
    }

    /**
     * Composite keys return a clone of the point. Each component key maps to one coordinate, x for
     * X, DIRX, THETA and PIXELX, y for the Y group and z for the Z group, wrapped by
     * ParameterRegistry2. Unknown directions log a warning and return a scalar zero Length.
     */
    @Override
    public Object getValue(final PropertyKey propertyKey) {
        final Direction direction = propertyKey.getAs(Direction.class);
        switch (direction) {
            case POINT3:
            case ANGLE3:
            case DIR3:
                return this.point.clone();
            case X:
            case DIRX:
            case THETA:
            case PIXELX:
                return ParameterRegistry2.newTransform(direction, this.point.x);
            case Y:
            case DIRY:
            case PHI:
            case PIXELY:
                return ParameterRegistry2.newTransform(direction, this.point.y);
            case Z:
            case DIRZ:
            case PSI:
                return ParameterRegistry2.newTransform(direction, this.point.z);
            default:
                Log.LOGGER.warn(STRINGS[17] + String.valueOf(propertyKey));
                return new Length<>(ValueKind.SCALAR, 0);
        }
    }

    @Override
    public boolean setValue(final PropertyKey propertyKey, final Object value, final boolean propagate) {
        final Direction direction = propertyKey.getAs(Direction.class);
        if (direction == null) {
            final Logger logger = Log.LOGGER;
            final String simpleName = this.getClass().getSimpleName();
            logger.error(STRINGS[4] + simpleName + STRINGS[5] + String.valueOf(propertyKey) + "");
            return false;
        }
        this.overridePoint = null;
        switch (direction) {
            case POINT3:
            case ANGLE3:
            case DIR3: {
                if (value instanceof Model) {
                    final Model previous = (Model) this.getValue(propertyKey);
                    final Model model = (Model) value;
                    // updating brackets setPoint so the component writes inside it do not each
                    // reach consumers; setPoint's own finally sends one stateChanged.
                    this.updating.set(true);
                    this.setPoint(model);
                    this.updating.set(false);
                    this.notifyValue(propertyKey, previous);
                    return true;
                }
                Log.LOGGER.warn(MessageFormat.format(STRINGS[30], propertyKey.getClass().getSimpleName()));
                return true;
            }
            case X:
            case Y:
            case Z:
            case DIRX:
            case DIRY:
            case DIRZ:
            case THETA:
            case PHI:
            case PSI: {
                final double from = this.toDouble(value, propertyKey);
                if (Double.isNaN(from)) {
                    return false;
                }
                // Read before the write so observers receive the value being replaced.
                final Length previous = (Length) this.getValue(propertyKey);
                if (propertyKey == Direction.X || propertyKey == Direction.DIRX
                        || propertyKey == Direction.THETA || propertyKey == Direction.PIXELX) {
                    this.point.setX(from);
                } else if (propertyKey == Direction.Y || propertyKey == Direction.DIRY
                        || propertyKey == Direction.PHI || propertyKey == Direction.PIXELY) {
                    this.point.setY(from);
                } else {
                    this.point.setZ(from);
                }
                this.notifyValue(propertyKey, previous);
                if (this.updating.get()) {
                    return true;
                }
                this.stateChanged(null);
                return true;
            }
            case PIXELX:
            case PIXELY: {
                final double from = this.toDouble(value, propertyKey);
                if (Double.isNaN(from)) {
                    return false;
                }
                final Length previous = (Length) this.getValue(propertyKey);
                if (propertyKey == Direction.PIXELX) {
                    this.point.setX(from);
                } else if (propertyKey == Direction.PIXELY) {
                    this.point.setY(from);
                } else {
                    this.point.setZ(from);
                }
                this.notifyValue(propertyKey, previous);
                if (this.updating.get()) {
                    return true;
                }
                this.stateChanged(null);
                return true;
            }
            default: {
                Log.LOGGER.warn(MessageFormat.format(STRINGS[32], propertyKey));
                return false;
            }
        }
    }

    /**
     * Converts a value to the control's unit kind: null gives NaN with an error; a compatible
     * Length gives its value in the kind's base unit; a Number is taken as-is with no unit
     * conversion, so Integer 5 becomes 5.0. An incompatible Length logs its own error and then
     * falls through to the generic error, giving two messages and NaN.
     */
    private double toDouble(final Object o, final PropertyKey propertyKey) {
        final UnitKind unitKind = this.getUnitKind();
        if (o == null) {
            Log.LOGGER.error(MessageFormat.format(STRINGS[0], propertyKey, unitKind));
            return Double.NaN;
        }
        if (o instanceof Length length) {
            if (length.isCompatible(unitKind)) {
                return length.valueIn(unitKind.getBaseUnit()).doubleValue();
            }
            Log.LOGGER.error(MessageFormat.format(STRINGS[20], propertyKey, length.getUnit(), unitKind));
        } else if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        Log.LOGGER.error(MessageFormat.format(STRINGS[6], propertyKey, o.getClass().getSimpleName(), unitKind));
        return Double.NaN;
    }

    /**
     * Synchronized with setPoint, so a reader does not run during its component writes. Callers
     * get a new object each time: a forwarding wrapper around the override when set, otherwise a
     * Point32 built from the live point.
     */
    public synchronized Point32 getPoint() {
        if (this.overridePoint != null) {
            return new ForwardingShape(this.overridePoint);
        }
        return new Point32(this.point);
    }

    @Override
    public void addObserver(final PropertyKey propertyKey, final Observer observer) {
        this.observers.add(propertyKey, observer);
    }

    @Override
    public void removeObserver(final PropertyKey propertyKey, final Observer observer) {
        this.observers.remove(propertyKey, observer);
    }

    /**
     * Per-key notification; also used with ActionSource.SELECTED_KEY after a click.
     */
    @Override
    public void notifyValue(final PropertyKey propertyKey, final Object o) {
        this.observers.notifyObservers(propertyKey, o);
    }

    // the point as the import/export dialog's position field reads and sets it
    public Point32 getValue() {
        return this.getPoint();
    }

    public void setValue(Model model) {
        this.setPoint(model);
    }

    /**
     * A null model means the origin. LENGTH writes X, Y, Z; NONE writes the three direction axes
     * and the two pixel axes from the same x and y; any other kind writes the three angles. The
     * finally clears updating and fires stateChanged once, also on the early returns. Example:
     * LENGTH with (1, 2, 3) gives three observer notifications but one consumer call with (1, 2,
     * 3).
     */
    public synchronized void setPoint(Model model) {
        try {
            this.updating.set(true);
            if (model == null) {
                model = new ModelPoint(0.0, 0.0, 0.0);
            }
            final UnitKind unitKind = this.getUnitKind();
            if (unitKind == UnitKind.LENGTH) {
                this.setValue(Direction.X, Double.valueOf(model.x()), false);
                this.setValue(Direction.Y, Double.valueOf(model.y()), false);
                this.setValue(Direction.Z, Double.valueOf(model.z()), false);
                return;
            }
            if (unitKind == UnitKind.NONE) {
                this.setValue(Direction.DIRX, Double.valueOf(model.x()), false);
                this.setValue(Direction.DIRY, Double.valueOf(model.y()), false);
                this.setValue(Direction.DIRZ, Double.valueOf(model.z()), false);
                this.setValue(Direction.PIXELX, Double.valueOf(model.x()), false);
                this.setValue(Direction.PIXELY, Double.valueOf(model.y()), false);
                return;
            }
            this.setValue(Direction.THETA, Double.valueOf(model.x()), false);
            this.setValue(Direction.PHI, Double.valueOf(model.y()), false);
            this.setValue(Direction.PSI, Double.valueOf(model.z()), false);
        } finally {
            this.updating.set(false);
            this.stateChanged(null);
        }
    }

    @Override
    public Stream<PropertyKey> keys() {
        // All Direction values, including ones this control's count does not display.
        return Stream.of(Direction.values());
    }

    public void setOnShow(final Runnable showCallback) {
        this.showCallback = showCallback;
    }

    public void setOnHide(final Runnable hideCallback) {
        this.hideCallback = hideCallback;
    }
}
