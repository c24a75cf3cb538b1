package unnamed;

import javax.swing.DefaultListModel;

public class Constants2 {
	public Object entries;
	public static Object inputField;
	public Object actionButton;
	public DefaultListModel itemModel;
	public static AnchorLink DEFAULT_KIND;
	public static Constants2 DEFAULT_SCOPE;
}
