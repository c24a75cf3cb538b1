package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTable;

public class Controller2 {
    final JTable focusTarget;
    private final ActionListener onConfirm;

    public Controller2(JTable table, JFrame frame, ActionListener onConfirm) {
        this.focusTarget = table;
        this.onConfirm = onConfirm;
        table.addKeyListener(new ArrowKeyNavigationListener(this, frame));
        table.addMouseListener(new FocusOnReleaseListener(this));
    }

    /**
     * The move is clamped to the table. With no selection it starts from cell 0,0, and moveUp from
     * row 0 stays at row 0.
     */
    private void moveBy(int rows, int columns) {
        int rowCount = focusTarget.getRowCount();
        int columnCount = focusTarget.getColumnCount();
        // With zero rows or columns the clamp would give -1.
        if (rowCount == 0 || columnCount == 0) return;
        int row = Math.max(0, focusTarget.getSelectedRow());
        int column = Math.max(0, focusTarget.getSelectedColumn());
        row = Math.min(rowCount - 1, Math.max(0, row + rows));
        column = Math.min(columnCount - 1, Math.max(0, column + columns));
        // With toggle and extend both false, the selection becomes this single cell.
        focusTarget.changeSelection(row, column, false, false);
    }

    public void moveUp() {
        moveBy(-1, 0);
    }

    public void moveDown() {
        moveBy(1, 0);
    }

    public void moveLeft() {
        moveBy(0, -1);
    }

    public void moveRight() {
        moveBy(0, 1);
    }

    public void toggle() {
        int row = focusTarget.getSelectedRow();
        int column = focusTarget.getSelectedColumn();
        if (row >= 0 && column >= 0) {
            // With toggle true, the current cell's selection flips. With no selection, nothing
            // happens.
            focusTarget.changeSelection(row, column, true, false);
        }
    }

    public void confirm() {
        if (onConfirm != null) {
            onConfirm.actionPerformed(new ActionEvent(focusTarget, ActionEvent.ACTION_PERFORMED, "confirm"));
        }
    }
}
