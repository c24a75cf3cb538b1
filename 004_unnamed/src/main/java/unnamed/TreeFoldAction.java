package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the expand-all and collapse-all buttons of the main frame's tool bar: open or close every row of its tree tables
// (003 ExpandAllAction/CollapseAllAction are ToolBarPanel's)
class TreeFoldAction extends AbstractAction
{
	private final MainFrame frame;
	private final boolean expand;

	TreeFoldAction(final MainFrame frame, String text, boolean expand)
	{
		super(text);
		this.frame = frame;
		this.expand = expand;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Tables the frame has not created are null and skipped. The flag folds all the others the
		// same way.
		for (BaseTree tree : new BaseTree[] { frame.getSummaryTable(), frame.getHistoryTable(), frame.getResultTable(), frame.getExtraTable() })
		{
			if (tree == null)
				continue;
			if (expand)
				tree.expandAll();
			else
				tree.collapseAll();
		}
	}
}
