package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The preset that stands for the user's own mouse settings: selecting it keeps the values in the panel.
 */
public class CustomPreset implements MousePreset {

	/**
	 * Starts empty. getValues hands out this map itself, so edits change the preset.
	 */
	private final Map<MouseSetting, String> values = new EnumMap<>(MouseSetting.class);

	@Override
	public Map<MouseSetting, String> getValues() {
		return values;
	}
}
