package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.DefaultComboBoxModel;

public class SelectionComboModel extends DefaultComboBoxModel<MousePreset> {

	private static final long serialVersionUID = 6799329061698469646L;
	final MouseSettingsPanel owner;
	
	public SelectionComboModel(MouseSettingsPanel owner, MousePreset[] presetActions) {
		super(presetActions);	
		this.owner = owner;
	}

	@Override
	public MousePreset getSelectedItem() {
		return (MousePreset) super.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		if (anObject != null) {
			applySelectedItem();
		}
	}

	private void applySelectedItem() {
		// Get selected preset action
		MousePreset mousePresetAction = (MousePreset) owner.presetBox.getSelectedItem();
		
		if (mousePresetAction == null) {
			return;
		}
		
		if (mousePresetAction instanceof CustomPreset) {
            owner.reload();
        } else {	        	
        	// apply mouse preset to owner
        	Map map = mousePresetAction.getValues();
        	map.forEach((BiConsumer<MouseSetting, String>) (property, value) -> owner.applyValue(property, value));
        }
	}
	
}//SelectionComboModel
