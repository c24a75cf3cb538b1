/*
 * Link-style listener for one ScanContext in an ErrorReportFrame: clicking opens the item's path
 * via PathValue.open, and hovering switches the frame's cursor to a hand, restoring the default on
 * exit.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReportPathListener extends MouseAdapter {

    ReportPathListener(final ErrorReportFrame instance, final ScanContext _item) { this.instance = instance; this.item = _item; }
    final ErrorReportFrame instance;
    private final ScanContext item;

    @Override
    public void mouseClicked(final MouseEvent me) {
        PathValue.open(item.getPath());
    }

    @Override
    public void mouseEntered(final MouseEvent me) {
        final ErrorReportFrame kfc = instance;
        // The cursor is set on the whole frame, not on the component under the pointer.
        kfc.frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent me) {
        final ErrorReportFrame gaa = instance;
        gaa.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
