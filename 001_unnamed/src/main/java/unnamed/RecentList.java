package unnamed;

import javax.swing.JDialog;

/**
 * Declares no members of its own; the serialVersionUID pins its serialized form.
 */
public class RecentList extends JDialog {
	private static final long serialVersionUID = 1L;
}
