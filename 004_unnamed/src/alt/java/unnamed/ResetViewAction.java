/*
 * Swing action that creates a DateTimePickerDialog with argument 2, sets both the frame's content
 * panel and tree panel from its getDateTime, then repaints the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
    final MainFrame frame;

    ResetViewAction(final MainFrame frame, final String s) {
        super(s);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(2);
        this.frame.contentPanel.setDateTime(dateTimePickerDialog.getDateTime());
        this.frame.treePanel.setDateTime(dateTimePickerDialog.getDateTime());
        this.frame.repaint();
    }
}
