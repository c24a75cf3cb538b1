package unnamed;

import java.util.List;

import javax.swing.ImageIcon;

// the cell renderer of a tree table's tree column: the icons and label its settings name, for the table that asked
// for it (none for a stand-alone view)
public class ColumnConfig extends TreeIconCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Only handed back through getOwner; this class itself never reads it.
	 */
	private final DraggableTreeTable owner;

	public ColumnConfig(DraggableTreeTable owner, SettingsStore iconResolver, List<String> iconKeys, String labelKey, int width) {
		// No default icon here; the superclass gets null for it.
		this(owner, iconResolver, iconKeys, labelKey, null, width);
	}

	protected ColumnConfig(DraggableTreeTable owner, SettingsStore iconResolver, List<String> iconKeys, String labelKey,
			ImageIcon defaultIcon, int width) {
		super(iconResolver, iconKeys, labelKey, defaultIcon, width);
		this.owner = owner;
	}

	public DraggableTreeTable getOwner() {
		return owner;
	}
}
