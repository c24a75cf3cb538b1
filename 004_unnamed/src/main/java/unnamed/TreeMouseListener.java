package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeMouseListener extends MouseAdapter
{
	final TreeSelectDialog owner;

	TreeMouseListener(TreeSelectDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a double click confirms the dialog's selection.
		if (e.getClickCount() == 2)
		{
			owner.confirmSelection();
		}
	}
}
