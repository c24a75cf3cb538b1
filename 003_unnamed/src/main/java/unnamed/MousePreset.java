package unnamed;

import java.util.Map;

// a named set of mouse settings that the mouse settings panel applies at once
public interface MousePreset {

	Map<MouseSetting, String> getValues();
}
