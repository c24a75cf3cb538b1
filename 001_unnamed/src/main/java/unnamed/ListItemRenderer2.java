/*
 * List renderer that returns one shared panel holding a centered text field. The field shows the
 * display name of AudioContent values and, when showBorder is set, is framed in that item's color.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * No frills renderer
 *
 */
class ListItemRenderer2 extends JPanel implements ListCellRenderer{
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private boolean showBorder;
	final ComboBoxEditor<?> owner;
	public ListItemRenderer2(ComboBoxEditor<?> owner, boolean b) {
		super();
		this.owner = owner;
		showBorder = b;
		textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		add(textField);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if(value instanceof AudioContent) {
			AudioContent ac= (AudioContent) value;
			if(ac!=null){
				if(showBorder){
					// Selected items get 10-pixel side borders instead of 2, so the colored frame
					// widens to mark the selection.
					int size=isSelected ? 10 : 2;
					textField.setBorder(BorderFactory.createMatteBorder(2, size, 2, size, ac.getColor()));
				}
				textField.setText(ac.getDisplayName());
			}

			
		}
		
		// Any other value returns the panel as the last AudioContent left it.
		return this;	
	}

}
