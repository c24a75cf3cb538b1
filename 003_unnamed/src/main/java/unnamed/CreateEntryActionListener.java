/*
 * Builds a new HistoryRecord from the settings form when the action fires, appends it to the form
 * store's attribute list and adds a matching row to the form's table. Two combos pick placemarks,
 * and their positions become the translations of two identity transforms. Six selectors are copied
 * into an EntrySettings, and the route fields are filled only when the radio option is selected.
 * The labels array is filled once by the static block and supplies the fixed cell texts and date
 * patterns of the new row.
 */
package unnamed;

import geom.Direction3f;
import geom.DataBundle;
import geom.Point33;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class CreateEntryActionListener implements ActionListener {
	final SettingsPanel2 form;

	CreateEntryActionListener(SettingsPanel2 form) {
		this.form = form;
	}
	
	/**
	 * Each character is XORed with seed XOR a key picked from seven fixed values by position
	 * modulo 7, so applying the same seed twice restores the input; the result is interned.
	 */
	private static String decode(String input, int seed) {
        char[] chars = input.toCharArray();
        int i = 0;
        // at least the first character is always decoded
        do {
            int key = 0;
            switch (i % 7) {
                case 0: key = 84; break;
                case 1: key = 98; break;
                case 2: key = 1; break;
                case 3: key = 61; break;
                case 4: key = 117; break;
                case 5: key = 23; break;
                default: key = 99; break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
	}

	// Reads length-prefixed segments; the first segment has the given length
	private static int decodeSegments(String data, int firstLength, int seed, String[] target, int count) {
        int position = -1;
        int segmentLength = firstLength;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            // The char right after a segment gives the next segment's length, and the increment at
            // the top of the loop steps past that length char before the next substring is taken.
            segmentLength = data.charAt(position);
        }
	}
	
	private static final String[] labels;
	
	static {		
        String[] decoded = new String[4];
        // The second call writes after the slots the first call filled, starting at the count the
        // first call returned.
        int count = decodeSegments("", 12, 39, decoded, 0);
        decodeSegments("", 12, 83, decoded, count);
        labels = decoded;
    }


	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		String val = form.valueField.getText();
	    int[] flags = ScheduleFrame.getFlags();
		String nameStr = (String) form.nameCombo.getSelectedItem();
		boolean enabledStr = form.autoCheck.isSelected();
		Date start = form.startPicker.getDate();
		Date end = form.endPicker.getDate();
		// Duration in milliseconds; an end before the start gives a negative value, which is
		// passed to formatDuration as it is.
		long duration = end.getTime() - start.getTime();
		boolean autoPlay = form.activeCheck.isSelected();
		String mainCombo = "";
		if (form.optionCombo != null) {
			mainCombo = (String) form.optionCombo.getSelectedItem();
		}
		// With no combo or an unmatched name, the point from the no-argument Point33 constructor
		// is used for the translation.
		Placemark optionWaypoint = form.optionsByName.get(mainCombo);
		Point33 optionEntry = new Point33();
		if (optionWaypoint != null) {
			optionEntry = new Point33(optionWaypoint.getPosition());
		}
		DataBundle optionTransform = new DataBundle();
		optionTransform.setIdentity();
		Direction3f optionAxis = new Direction3f(optionEntry.x, optionEntry.y, optionEntry.z);
		optionTransform.setTranslation(optionAxis);
		String subCombo = "";
		if (form.subOptionCombo != null) {
			subCombo = (String) form.subOptionCombo.getSelectedItem();
		}
		Placemark subWaypoint = form.subOptionsByName.get(subCombo);
		Point33 subEntry = new Point33();
		if (subWaypoint != null) {
			subEntry = new Point33(subWaypoint.getPosition());
		}
		DataBundle subTransform = new DataBundle();
		subTransform.setIdentity();
		Direction3f subAxis = new Direction3f(subEntry.x, subEntry.y, subEntry.z);
		subTransform.setTranslation(subAxis);
		EntrySettings recordMeta = new EntrySettings();
		// Each selector's current choice is copied into the matching setting of the record's
		// metadata, in the order mode, range, sort, filter, export, import.
		FormUtil.copySelection(form.modeSelector, recordMeta.modeSetting);
		FormUtil.copySelection(form.optionSelector, recordMeta.rangeSetting);
		FormUtil.copySelection(form.sortSelector, recordMeta.sortSetting);
		FormUtil.copySelection(form.filterSelector, recordMeta.filterSetting);
		FormUtil.copySelection(form.exportSelector, recordMeta.exportSetting);
		FormUtil.copySelection(form.importSelector, recordMeta.importSetting);
		Item5 rawResult = form.itemsByName.get(nameStr);
		// The id is one more than the current attribute count; for example, three stored
		// attributes give the id "4".
		HistoryRecord createdEntry = new HistoryRecord("" + (form.store.getAttributes().size() + 1), val, rawResult, autoPlay, subTransform, optionTransform, form.store.getCalendar().getTimeInMillis(), enabledStr, start.getTime(), end.getTime());
		createdEntry.setSettings(recordMeta);
		if (form.radioOption != null && form.radioOption.isSelected()) {
			createdEntry.setRouteActive(true);
			// Route start and route end are both looked up from the category combo's current
			// selection, so they get the same position.
			String stageY =  (String) form.categoryCombo.getSelectedItem();
			Placemark node = form.optionsByName.get(stageY);
			Point33 routeY = new Point33();
			if (node != null) {
				routeY = new Point33(node.getPosition());
			}
			createdEntry.setRouteStart(routeY);
			stageY =  (String) form.categoryCombo.getSelectedItem();
			node = form.optionsByName.get(stageY);
			Point33 legY = new Point33();
			if (node != null) {
				legY = new Point33(node.getPosition());
			}
			createdEntry.setRouteEnd(legY);
			// parseFloat throws NumberFormatException on text that is not a number, which ends the
			// handler before the record is stored or shown.
			var yVal = Float.parseFloat(form.nameField.getText());
			createdEntry.setRouteSpeed(yVal);
			createdEntry.setRouteEnabled(form.enabledCheck.isSelected());
			
		    // When ScheduleFrame.getFlags returns non-null, the route activity set above is
		    // cleared again.
		    if (flags != null) {
			    createdEntry.setRouteActive(false);
		    }
		} 
		else {
			createdEntry.setRouteActive(false);
		}
		form.store.getAttributes().add(createdEntry);
		// Columns 6, 7 and 8 hold the duration, start and end; TableMouseListener3 rewrites these
		// same cells when start or end is edited.
		Object[] rowData = { createdEntry.getId(), val, nameStr, labels[2], labels[0], labels[0],
				FormUtil.formatDuration(duration), DateTimeUtils.formatWithPattern(start, labels[1]), DateTimeUtils.formatWithPattern(end, labels[3]) };
		form.tableModel.addRow(rowData);
	}
}
