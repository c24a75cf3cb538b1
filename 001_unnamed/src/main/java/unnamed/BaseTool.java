package unnamed;

import geometry2.Coordinate;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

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

    public BaseTool(Messages title, boolean pickable, ItemKind2 kind, EditMode mode, JPanel buttonPanel) {
        this.mode = mode;
        this.buttonPanel = buttonPanel;
        this.columnCount = switch (kind == null ? ItemKind2.NULL : kind) {
            case POSITION3, DIRECTION3, DIRECTION3_INVARIANT, NORMAL, COORDS -> 3;
            default -> 1;
        };
        if (title != null)
            setBorder(BorderFactory.createTitledBorder(title.toString()));
        fields = new JTextField[columnCount];
        buildLayout();
        for (int i = 0; i < columnCount; i++) {
            fields[i] = new JTextField();
            fields[i].setEditable(mode == EditMode.ENABLED);
            add(fields[i]);
        }
    }

    protected void buildLayout() {
        setLayout(new GridLayout(1, columnCount));
    }

    public void setCoordinate(Coordinate coordinate) {
        double[] values = { coordinate.getXValue(), coordinate.getYValue(), coordinate.getZValue() };
        for (int i = 0; i < columnCount; i++)
            fields[i].setText(String.valueOf(values[i]));
    }
}
