package unnamed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// shows a number from 0 to 100 in a cell as a progress bar
public class TreeProgressRenderer extends JProgressBar implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JComponent table;

    public TreeProgressRenderer(JComponent table) {
        super(0, 100);
        this.table = table;
        setStringPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Non-numbers, null included, show 0. 42.6 rounds to 43.
        int percent = value instanceof Number n ? (int) Math.round(n.doubleValue()) : 0;
        // Out-of-range values are clamped, so 130 shows a full bar and -5 an empty one.
        setValue(Math.max(0, Math.min(100, percent)));
        // Unselected cells take the background of the component given at construction, not of t.
        setBackground(isSelected ? t.getSelectionBackground() : table.getBackground());
        // One bar is reused for every cell, so each call must reset all of its state.
        return this;
    }
}
