package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

class ColumnToggleListener implements ActionListener {
    private static final int DEFAULT_WIDTH = 75;

    final JFrame owner;
    private final int column;
    private int savedWidth = DEFAULT_WIDTH;

    ColumnToggleListener(JFrame owner, int column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A source that is not a button always shows the column.
        boolean visible = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
        JTable table = findTable(owner.getContentPane());
        // A column position past the column model's end does nothing.
        if (table == null || column >= table.getColumnModel().getColumnCount()) {
            return;
        }
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        if (visible) {
            // The maximum width is restored first, because preferred width is clamped between min
            // and max and would otherwise stay at 0.
            tableColumn.setMaxWidth(Integer.MAX_VALUE);
            tableColumn.setMinWidth(15);
            tableColumn.setPreferredWidth(savedWidth);
        } else {
            // The width is saved only while it is shown, so hiding twice keeps the first width
            // instead of 0.
            if (tableColumn.getWidth() > 0) {
                savedWidth = tableColumn.getWidth();
            }
            // The minimum must drop first, because setMaxWidth never goes below the current
            // minimum.
            tableColumn.setMinWidth(0);
            tableColumn.setMaxWidth(0);
            tableColumn.setPreferredWidth(0);
        }
        owner.validate();
    }

    /**
     * The search is depth-first, so the first table in component order wins.
     */
    private static JTable findTable(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable) {
                return (JTable) c;
            }
            if (c instanceof Container) {
                JTable nested = findTable((Container) c);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }
}
