package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

// a row of the licence features dialog (StringListDialog): the details of one feature's meter, its name and the uses
// made of those allowed; a feature without details (no licence answers any) shows an empty row
public class FeatureDetailsRow extends JPanel
{
    private static final long serialVersionUID = 1L;

    public FeatureDetailsRow(LicenseMeter details)
    {
        if (details == null)
            return;
        add(new JLabel(details.getName()));
        // Shown as used over allowed, for example "3 / 10".
        add(new JLabel(details.getTotalUses() + " / " + details.getAllowedUses()));
    }
}
