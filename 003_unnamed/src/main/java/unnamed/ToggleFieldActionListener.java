/*
 * Shows or hides the form's advanced panel as the source check box toggles. When the box is
 * selected, the panel is added to the date section under the label constraint; when it is cleared,
 * the panel is removed and, with non-null flags, added back at once. The form is then validated
 * and a repaint is asked for within 50 ms so that the layout change appears.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleFieldActionListener implements ActionListener {
	ToggleFieldActionListener(SettingsPanel2 SettingsPanel2X) {
		form = SettingsPanel2X;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The cast requires the event source to be a JCheckBox; any other source throws
		// ClassCastException.
		JCheckBox source = (JCheckBox) actionEvent.getSource();
		
	    int[] p = ScheduleFrame.getFlags();
		
		if(!source.isSelected()) {
			form.dateSection.remove(form.advancedPanel);
		    if (p != null) {
				form.dateSection.add(form.advancedPanel, label);
		    }
		} 
		else {
			form.dateSection.add(form.advancedPanel, label);
		}
		
		form.validate();
		form.repaint(50);
	}

	final SettingsPanel2 form;

	private static final String label = decode("", 98);

    /**
     * Each character is XORed with seed XOR one of seven fixed keys chosen by position modulo 7,
     * and the result is interned.
     */
    private static String decode(String label2, int seed) {
        char[] chars = label2.toCharArray();
        int i = 0;
        // at least the first character is always decoded
        do {
            int key = 0;
            switch (i % 7) {
                case 0: key = 105; break;
                case 1: key = 66; break;
                case 2: key = 72; break;
                case 3: key = 22; break;
                case 4: key = 63; break;
                case 5: key = 125; break;
                default: key = 87; break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }	
}
