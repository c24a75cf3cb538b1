/*
 * Rebuilds the form's sub-option combo from the placemarks of the item chosen in the name combo.
 * It refills subOptionsByName with each placemark under its name, removes the old combo from the
 * advanced panel and adds a new one under the layout constraint held in label. The new combo lists
 * the placemark names only when there are some and getFlags returns null; otherwise it is added
 * empty.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;

class RefreshComboActionListener implements ActionListener {
	final SettingsPanel2 form;

	RefreshComboActionListener(SettingsPanel2 form) {
		this.form = form;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {				
		int[] p = ScheduleFrame.getFlags();
        // Haupt-Auswahl
        String nameStr = (String) form.nameCombo.getSelectedItem();
        // dataItem is used without a null check, so the name combo must hold a name present in
        // itemsByName.
        Item5 dataItem = form.itemsByName.get(nameStr);
        // Optionen-Liste des Inhalts
        Document2 root = dataItem.getContent();
        List<Placemark> optionList = root != null ? root.getItems() : null;
        // Sub-Combo füllen
        String[] subNames = new String[0];
        // Cleared first so that placemarks of a previously chosen item are no longer looked up by
        // name.
        form.subOptionsByName.clear();
            
        if (optionList != null) {
        	subNames = new String[optionList.size()];
        	for(int i = 0; (p != null && i == 0) || i < optionList.size(); i++) {
        		final Placemark option = optionList.get(i);
        		subNames[i] = option.getName();
        		form.subOptionsByName.put(option.getName(), option);
        	}
        }
            
        // Vorherige untere Combo-Box entfernen
        form.advancedPanel.remove(form.subOptionCombo);
        if (subNames != null && subNames.length > 0) {
        	form.subOptionCombo = new JComboBox<>(subNames);
	        if (p == null) {
	        	form.advancedPanel.add(form.subOptionCombo, label);
		        return;
	        }
        }
        form.subOptionCombo = new JComboBox<>();
        form.advancedPanel.add(form.subOptionCombo, label);
	}
	
    private static final String label = decode("", 30);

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
                case 0: key = 4; break;
                case 1: key = 95; break;
                case 2: key = 118; break;
                case 3: key = 76; break;
                case 4: key = 45; break;
                case 5: key = 25; break;
                default: key = 107; break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }


}
