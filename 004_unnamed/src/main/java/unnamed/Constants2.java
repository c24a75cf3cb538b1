package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JTextField;

public class Constants2 {
	public DefaultListModel<String> entries;
	/**
	 * static, so one field is shared by every instance, while the other components belong to each
	 */
	public static JTextField inputField;
	public JButton actionButton;
	public DefaultListModel itemModel;
	public static AnchorLink DEFAULT_KIND;
	public static Constants2 DEFAULT_SCOPE;
}
