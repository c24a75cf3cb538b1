package unnamed;

import java.util.List;

import javax.swing.ImageIcon;

// the tree column of a group column: as ColumnConfig, with the group icon the rendering settings name
public class GroupEditor extends ColumnConfig {

	private static final long serialVersionUID = 1L;

	public GroupEditor(DraggableTreeTable owner, SettingsStore iconResolver, List<String> iconKeys, String labelKey,
			ImageIcon icon, int width) {
		// Passes every argument through unchanged and adds nothing to ColumnConfig.
		super(owner, iconResolver, iconKeys, labelKey, icon, width);
	}
}
