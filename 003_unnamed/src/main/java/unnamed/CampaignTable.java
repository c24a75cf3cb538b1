package unnamed;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// the table of a campaign's stops in its editor window (the window is its owner; the table needs nothing of it)
public class CampaignTable extends JTable {
    private static final long serialVersionUID = 1L;

    public CampaignTable(Window owner, DefaultTableModel model) {
        // The rows come from the given model; JTable listens to it, so changes to the model show
        // in the table.
        super(model);
    }
}
