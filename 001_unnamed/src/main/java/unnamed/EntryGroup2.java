package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * A menu group of entries with selected and visible flags. An entry's owner is whatever its
 * getHelp returns.
 */
public class EntryGroup2 {
	/** The entries of this group */
	@NonNull
	private final List<MenuEntry> items = new ArrayList<>();
	
	/** Whether this group is selected */
	private boolean selected = false;
	
	/** Whether this group is visible */
	private boolean visible;
	
	/** The prefix used by toString */
	private static final String prefix;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ (60 ^ mask));
		} while (++index < chars.length);
		prefix = new String(chars).intern();
	}


	public void addItem(@ParamMemberTargetAlt Item owner, @ParamMemberTargetAlt Messages caption)
	{
		addItem(owner, caption, null);
	}

	public ActionItem addItem(@ParamMemberTargetAlt Item owner, @ParamMemberTargetAlt Messages caption, @ParamMemberTargetAlt Icon iconItem)
	{
		ActionItem item = new ActionItem(caption, false, iconItem, null);
		item.setHelp(owner);
		
		addEntry(item);
		
		return item;
	}
	
	public boolean addEntry(@ParamMemberTargetAlt MenuEntry item)
	{
		// Null entries are refused here. addEntries does not check the elements of its collection.
		if (item == null)
		{
			return false;
		}
		
		items.add(item);
		
		return true;
	}
	
	public void addEntries(@NonNull Collection<MenuEntry> objects)
	{
		// A null collection is ignored, despite the NonNull mark.
		if (objects != null)
		{
			items.addAll(objects);
		}
	}
	
	public EntryGroup2 setSelected(boolean selected)
	{
		this.selected = selected;
		return this;
	}
	
	public boolean getSelected()
	{
		return selected;
	}

	public boolean hasItems()
	{
		return !items.isEmpty();
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	

	public boolean getVisible()
	{
		return visible;
	}


	public boolean matchesOwners(@ParamMemberTargetAlt List<Change> list)
	{
		if (list == null)
		{
			return false;
		}

		List<Item> owners2 = distinctOwners();
		// Only size and containment are compared, so order does not matter.
		if (list.size() == owners2.size() && owners2.containsAll(list))
		{
			return true;
		}

		return false;
	}
	

	@ParamMemberTargetAlt
	private Object firstOwner()
	{
		String marker = ComponentUtil.getMarker();
		Iterator<MenuEntry> iterator = items.iterator();
		// without a marker the first entry is read before hasNext is checked
		if (marker == null || iterator.hasNext())
		{
			do
			{
				MenuEntry item = iterator.next();
				if (item.getHelp() != null)
					return item.getHelp();
			}
			while (iterator.hasNext());
		}

		return null;
	}

	
	@NonNull
	public List<Item> distinctOwners()
	{
		String marker = ComponentUtil.getMarker();
		// Owners are kept in first-seen order, each once, with null owners left out.
		List<Item> owners = new ArrayList<>();
		Iterator<MenuEntry> iterator = items.iterator();
		// without a marker the first entry is read before hasNext is checked
		if (marker == null || iterator.hasNext())
		{
			do
			{
				MenuEntry item = iterator.next();
				if (item.getHelp() != null && !owners.contains(item.getHelp()))
				{
					owners.add(item.getHelp());
				}
			}
			while (iterator.hasNext());
		}
		return owners;
	}
	

	@Override
	public String toString()
	{
		return prefix + items;
	}
	

	public List<MenuEntry> copyItems()
	{
		// The list is a copy, so changing it leaves the group untouched.
		return new ArrayList<>(items);
	}

	
	/**
	 * Owners are compared by identity. Entries before the first non-null owner are passed over,
	 * and a null owner after it breaks uniformity. An empty group counts as uniform.
	 */
	public boolean hasUniformOwner()
	{
		String marker = ComponentUtil.getMarker();
		Item uniqueOwner = null;

		for (MenuEntry item : items) {
			if (uniqueOwner == null) {
				uniqueOwner = item.getHelp();
				if (marker != null) {
					continue;
				}
			}

			if (uniqueOwner != item.getHelp()) {
				return false;
			}
		}

		return true;
	}
	
}
