/*
 * A list cell renderer that reuses one panel containing a centered text field for every cell. For
 * Item4 values it sets the field's text to the item's label, and when showBorder is true it draws
 * a colored matte border that is wider on the selected cell.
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

class TextCellRenderer extends JPanel implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;
	private JTextField tf;
	private boolean showBorder;
	final ComboEditor owner;
	
	public TextCellRenderer(ComboEditor comboEditor, boolean showBorder)
	{
		super();
		this.owner = comboEditor;
		this.showBorder = showBorder;
		tf = new JTextField();
		tf.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(tf);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof Item4)
		{
			Item4 tlItem = (Item4)value;
			if (tlItem != null)
			{
				if (showBorder)
				{
					// Selected cells get 10-pixel left and right edges in the item's color, others
					// get 2 pixels; the top and bottom stay at 2.
					int l = isSelected ? 10 : 2;
			int w = 2;
			tf.setBorder(BorderFactory.createMatteBorder(w, l, w, l, tlItem.getColor()));
				}
				tf.setText(tlItem.getLabel());
				
			}
		}
		
		// The same panel is returned for every cell, so a value that is not an Item4 shows
		// whatever text and border the previous cell left behind.
		return this;
	}
	
}
