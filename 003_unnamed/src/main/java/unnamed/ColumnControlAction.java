/*
 * Each firing of this action shows the SwingX table's column control when the checkbox is selected
 * and hides it otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

class ColumnControlAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final TablePanel owner;
    private final JXTable table;
    private final JCheckBox checkBox;

    ColumnControlAction(TablePanel tablePanel_, String name_, JXTable table_, JCheckBox checkBox_) {
        super(name_);
        this.owner = tablePanel_;
        this.table = table_;
        this.checkBox = checkBox_;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        // The checkbox is read at firing time, so the column control follows the box's current
        // state.
        table.setColumnControlVisible(checkBox.isSelected());
    }

}
