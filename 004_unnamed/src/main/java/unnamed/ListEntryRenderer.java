/*
 * Renders list cells with one shared panel that holds a centered text field. For `AnchorLink`
 * values it shows the label and, when `bordered` is set, draws a matte border in the link's
 * colour.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class ListEntryRenderer extends JPanel implements ListCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	final EntrySelector owner;
	
	/** Text field for the cell currently being rendered */
	private JTextField textField;
	private boolean bordered;
	
	public ListEntryRenderer(EntrySelector owner, boolean bordered) {
		super();
		this.owner = owner;
		this.bordered = bordered;
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Other values, null included, skip the update, so the shared field keeps whatever the
		// previous cell set.
		if (value instanceof AnchorLink o && o != null) {
			if (bordered) {
				// A selected entry gets wider side borders
				int lmargin = isSelected ? 10 : 2;
				int tmargin = 2;
				textField.setBorder(BorderFactory.createMatteBorder(tmargin, lmargin, tmargin, lmargin, o.getColor()));
			}
			textField.setText(o.getLabel());
		}
		// The same panel is returned on every call, and `JList` paints it once per cell.
		return this;
	}
}
