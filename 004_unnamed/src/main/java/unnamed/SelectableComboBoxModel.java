package unnamed;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class SelectableComboBoxModel extends DefaultComboBoxModel<ComboItem>
{
	private static final long serialVersionUID = 6799329061698469646L;
	final ComboOwner          owner;

	public SelectableComboBoxModel(final ComboOwner owner, final ComboItem[] items)
	{
		super(items);
		this.owner = owner;
	}

	@Override
	public ComboItem getSelectedItem()
	{
		return (ComboItem) super.getSelectedItem();
	}

	// the item the owner works with: the selected one
	public ComboItem getActiveItem()
	{
		return getSelectedItem();
	}

	@Override
	public void setSelectedItem(final Object anObject)
	{
		super.setSelectedItem(anObject);
		if (anObject != null)
		{
			applySelection();
		}
	}

	private void applySelection()
	{
		final ComboItem selected = (ComboItem) owner.profileCombo.getSelectedItem();
		if (selected == null)
		{
			return;
		}
		if (selected instanceof CurrentSettingsItem)
		{
			owner.loadSettings();
			return;
		}
		final Map<FieldKey, String> map = selected.getOptions();
		map.forEach((k, v) -> owner.setOption(k, v));
	}
}
