/*
 * Shows or hides the action panel inside a route properties frame when a check box is toggled. It
 * then revalidates and repaints the frame so the layout change appears.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxListener implements ActionListener {

	final RoutePropertiesFrame panel;
    private static final String itemText;

	// Расшифровка строкового ресурса
	static {
		// itemText is built once at class load and is used as the layout constraint when the panel
		// is added.
		char[] chars = "".toCharArray();
		int k = 0;
		do {
			int key;
			// Each char is XORed with 45 XOR a key picked by index mod 7, so index 8 uses key 97.
			switch (k % 7) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 72;
					break;
				case 4:
					key = 17;
					break;
				case 5:
					key = 59;
					break;
				default:
					key = 98;
					break;
			}
			chars[k] = (char) (chars[k] ^ (45 ^ key));
			k++;
		} while (k < chars.length);
		itemText = new String(chars).intern();
	}
	
	CheckBoxListener(RoutePropertiesFrame panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String[] arguments = BookingFrame.getArguments();
		var checkBox = (JCheckBox) e.getSource();
		
		// When the box is unchecked, the panel is removed and re-added only if BookingFrame has
		// arguments.
		if (!checkBox.isSelected()) {
			panel.contentPanel.remove(panel.actionPanel);
			
			if (arguments != null)
				panel.contentPanel.add(panel.actionPanel, itemText);
			
		} else {
			panel.contentPanel.add(panel.actionPanel, itemText);
		}
		
		panel.validate();
		panel.repaint(50L);
	}

}
