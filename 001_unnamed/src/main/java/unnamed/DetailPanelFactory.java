package unnamed;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

// the detail panel of a list's selected item: built by the settings panel factory registered for its class
// (SettingsBase's renderers), an empty panel where none is registered
public class DetailPanelFactory {

	public static JComponent createPanel(CheckFactory item) {
		Map<Class<? extends Item>, SettingsPanelFactory> renderers = SettingsBase.renderers;
		if (item != null && renderers != null) {
			// The first registered class the item is an instance of wins, so the map's order
			// decides between a superclass and a subclass.
			for (Map.Entry<Class<? extends Item>, SettingsPanelFactory> entry : renderers.entrySet()) {
				if (entry.getKey().isInstance(item))
					return entry.getValue().buildComponent(item);
			}
		}
		return new JPanel();
	}

	// the same for an item of another list (004's): a registered panel where the item is a settings item
	public static JComponent create(Object item) {
		return createPanel(item instanceof CheckFactory factory ? factory : null);
	}
}
