package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.DefaultComboBoxModel;

/**
 * The model for a combobox combining presets and actual values. When a preset is selected, the specified values are filled into the {@link MouseSettingsPanel3}'s
 * fields automatically.
 */
public class ItemComboModel extends DefaultComboBoxModel<MousePreset> {

	private static final long serialVersionUID = 6799329061698469646L;
	final MouseSettingsPanel3 panel;

	public ItemComboModel(MouseSettingsPanel3 panel, MousePreset[] presets) {
		super(presets);
		this.panel = panel;
	}

	/** {@inheritDoc} */
	@Override
	public MousePreset getSelectedItem() {
		return (MousePreset) super.getSelectedItem();
	}

	/** {@inheritDoc} */
	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		if (anObject == null) {
			return;
		}
		// There's a preset selected, replace data source
		this.syncSelection();
	}

	/** Applies the currently selected preset to the panel's fields. */
	private void syncSelection() {
		MousePreset s = (MousePreset) this.panel.presetCombo.getSelectedItem();
		if (s == null) {
			return;
		}
		if (s instanceof CustomPreset) {
			this.panel.refresh();
			return;
		}
		Map<MouseSetting, String> preset = s.getValues();
		BiConsumer<MouseSetting, String> setter = this.panel::setValue;
		preset.forEach(setter);
	}

}
