package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * One row of widgets per check, field for field as in CheckSettings.
 */
public class CheckRow {
    String name;
    JCheckBox checkBox;
    JCheckBox detailBox;
    JTextField fieldX;
    JTextField fieldY;
    JTextField fieldZ;
}
