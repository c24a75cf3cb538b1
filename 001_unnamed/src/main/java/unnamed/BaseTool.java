package unnamed;

import geometry2.Coordinate;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

/**
 * A panel that shows and edits the components of a point or direction, one text field per component.
 */
public class BaseTool extends JPanel {
    private static final long serialVersionUID = 1L;

    protected EditMode mode;
    protected final JPanel buttonPanel;
    protected final int columnCount;
    protected LayoutBuilder layoutBuilder;
    protected final JTextField[] fields;
    // the direction the panel holds and shows in its fields
    protected DoubleVector3 direction = new DoubleVector3();
    private boolean toolActive;

    public BaseTool(Messages title, boolean pickable, ItemKind2 kind, EditMode mode, JPanel buttonPanel) {
        this.mode = mode;
        this.buttonPanel = buttonPanel;
        // A null kind is mapped to NULL first, because a switch on a null enum throws
        // NullPointerException; only the five point-like kinds get three columns.
        this.columnCount = switch (kind == null ? ItemKind2.NULL : kind) {
            case POSITION3, DIRECTION3, DIRECTION3_INVARIANT, NORMAL, COORDS -> 3;
            default -> 1;
        };
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title.toString()));
        // The array is sized before buildLayout runs, since an override may read columnCount or
        // the fields.
        fields = new JTextField[columnCount];
        // buildLayout is overridable and runs from this constructor, so a subclass override runs
        // before that subclass's own fields are initialised.
        buildLayout();
        for (int i = 0; i < columnCount; i++) {
            fields[i] = new JTextField();
            // Fields are editable only in ENABLED mode; updateButtonStates applies the same rule
            // later.
            fields[i].setEditable(mode == EditMode.ENABLED);
            add(fields[i]);
        }
    }

    protected void buildLayout() {
        setLayout(new GridLayout(1, columnCount));
    }

    /**
     * The coordinate must not be null. A one-column panel shows only the x value.
     */
    public void setCoordinate(Coordinate coordinate) {
        double[] values = { coordinate.getXValue(), coordinate.getYValue(), coordinate.getZValue() };
        for (int i = 0; i < columnCount; i++)
            fields[i].setText(String.valueOf(values[i]));
    }

    // the point the fields show (as setCoordinate writes it; an empty or unreadable field reads 0)
    public DoublePoint3 getPoint() {
        double[] values = new double[3];
        // The bound keeps the loop inside values. With one column, y and z read as 0.
        for (int i = 0; i < Math.min(columnCount, 3); i++) {
            try {
                values[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (NumberFormatException e) {
                values[i] = 0.0;
            }
        }
        return new DoublePoint3(values[0], values[1], values[2]);
    }

    // the interactive tool the panel starts from its buttons: the base only tracks whether one runs
    public boolean hasTool() {
        return toolActive;
    }

    protected void enableButtons() {
        mode = EditMode.ENABLED;
        updateButtonStates();
    }

    public void updateButtonStates() {
        for (JTextField field : fields)
            field.setEditable(mode == EditMode.ENABLED);
    }

    public void startTool() {
        toolActive = true;
        updateButtonStates();
    }

    public void stopTool(boolean apply) {
        resetState(apply);
    }

    protected synchronized void resetState(boolean apply) {
        toolActive = false;
        updateButtonStates();
    }

    // a picked scene node: the base has no tool to hand it to
    protected synchronized boolean handleClick(SceneNode node) {
        return false;
    }

    protected boolean handleMove(SceneNode node) {
        return false;
    }

    // the tool has its result: it stops, the result kept
    protected void onToolComplete() {
        stopTool(true);
    }

    // the direction set and shown; listeners of "direction" are told when notify (the type is not read: GUESS)
    public void setDirection(DirectionType type, Tuple3d value, boolean notify) {
        // This copy is taken before the in-place set, otherwise old and new would be the same
        // values.
        DoubleVector3 old = new DoubleVector3(direction);
        direction.set(value);
        // Only the first columnCount components are shown, so a one-column panel shows x alone.
        double[] values = { direction.x, direction.y, direction.z };
        for (int i = 0; i < columnCount; i++)
            fields[i].setText(String.valueOf(values[i]));
        // The new value is passed as a copy, so listeners do not hold the live direction field.
        if (notify)
            firePropertyChange("direction", old, new DoubleVector3(direction));
    }
}
