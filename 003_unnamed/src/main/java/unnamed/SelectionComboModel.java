package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import javax.swing.DefaultComboBoxModel;

public class SelectionComboModel extends DefaultComboBoxModel<MousePreset> {

	private static final long serialVersionUID = 6799329061698469646L;
	// what the owning panel does with a picked preset: the custom one reloads the panel's own values, the others are
	// taken value by value
	private final BooleanSupplier reload;
	private final BiConsumer<MouseSetting, String> apply;
	
	public SelectionComboModel(MouseSettingsPanel owner, MousePreset[] presetActions) {
		this(presetActions, owner::reload, owner::applyValue);
	}

	// 003's twin panel keeps its fields by Category, which names each MouseSetting (as 002's panel converts them)
	public SelectionComboModel(MouseSettingsPanel2 owner, MousePreset[] presetActions) {
		this(presetActions, owner::reload, (setting, value) -> owner.applyValue(Category.valueOf(setting.name()), value));
	}

	private SelectionComboModel(MousePreset[] presetActions, BooleanSupplier reload, BiConsumer<MouseSetting, String> apply) {
		super(presetActions);	
		this.reload = reload;
		this.apply = apply;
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
		MousePreset mousePresetAction = getSelectedItem();
		
		if (mousePresetAction == null) {
			return;
		}
		
		if (mousePresetAction instanceof CustomPreset) {
            reload.getAsBoolean();
        } else {	        	
        	// apply mouse preset to owner
        	Map map = mousePresetAction.getValues();
        	map.forEach((BiConsumer<MouseSetting, String>) (property, value) -> apply.accept(property, value));
        }
	}
	
}//SelectionComboModel
