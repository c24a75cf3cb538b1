package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPanelsAction extends AbstractAction {

    final MainFrame frame;

    ShowPanelsAction(MainFrame frame1, String string) {
        super(string);
        frame = frame1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DateTimePickerDialog selectionDialog = new DateTimePickerDialog(2);
        frame.listPanel.setDate(selectionDialog.getDate());
        frame.notesTable.setDate(selectionDialog.getDate());
        frame.repaint();
    }
}
