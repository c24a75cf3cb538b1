/*
 * Renders list entries through a DefaultListCellRenderer, then restyles the returned JLabel from a
 * four-element array value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyledListCellRenderer2 implements ListCellRenderer {
	protected DefaultListCellRenderer delegate = new DefaultListCellRenderer();
	final SubDialog owner;
	
	StyledListCellRenderer2(final SubDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		Object font = null;
		Object content = null;
		Icon icon = null;
		Object color = null;
		// The delegate applies selection colors and clears the icon, because an array value is not
		// an Icon.
		JLabel label = (JLabel)this.delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// the value carries font, color, icon and text in that order
		if(value instanceof Object[]) {
			Object[] entry = (Object[])value;
			font = (Font)entry[0];
			color = (Color)entry[1];
			icon = (Icon)entry[2];
			// Elements of other types throw ClassCastException, and an array shorter than four
			// throws ArrayIndexOutOfBoundsException.
			content = (String)entry[3];
		} else {
			font = list.getFont();
			color = list.getForeground();
			content = "";
		}
		// Selected rows keep the delegate's selection foreground.
		if(!isSelected) {
			label.setForeground((Color)color);
		}
		if(icon != null) {
			label.setIcon(icon);
		}
		label.setText((String)content);
		label.setFont((Font)font);
		return label;
	}
}
