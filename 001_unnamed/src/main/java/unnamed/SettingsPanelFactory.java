package unnamed;

import java.util.List;

import javax.swing.JComponent;

// builds the settings panel of an item: its root group, its groups, its name row, and a text description (the role
// 002 InspectorPanelFactory holds; SettingsPanelBase implements it, SettingsBase keeps one per item class). 003's
// ItemProvider, the name this role stood under, is a context-menu provider.
public interface SettingsPanelFactory {
	/**
	 * Each method receives only the item, so the panel, its description and its parts come from
	 * separate calls with nothing shared between them.
	 */
	JComponent buildComponent(CheckFactory item);

	String describe(CheckFactory item);

	ActionEntry[] createChildren(CheckFactory item);

	ActionGroup createRootNode(CheckFactory item);

	List<ActionEntry> createGroup(CheckFactory item);

	ActionEntry createNameRow(CheckFactory item);
}
