/*
 * Swing action that reads a date from a new DateTimePickerDialog, sets it as the focus date of
 * both the list panel and the notes table, and then repaints the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPanelsAction extends AbstractAction {

    final MainFrame7 frame;

    ShowPanelsAction(MainFrame7 frame1, String string) {
        super(string);
        frame = frame1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DateTimePickerDialog selectionDialog = new DateTimePickerDialog(2);
        // getDate is called once for each target, so both receive whatever the dialog returns at
        // that moment.
        frame.listPanel.setFocusDate(selectionDialog.getDate());
        frame.notesTable.setFocusDate(selectionDialog.getDate());
        frame.repaint();
    }
}
