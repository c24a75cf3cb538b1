package unnamed;

import java.util.ArrayList;

public class LogTable extends BaseTree implements ValueListener {
	private final TreeListenerA owner;
	private boolean busy;
	private int matchIndex = -1;

	public LogTable(TreeListenerA owner, EntryTreeModel model, String[] columnLabels, Settings2 colIndex, boolean sort, int textIndent, Settings2 hidden, Settings2 fixed, ArrayList<Settings2> selected, Settings2 expanded) {
		super(model, colIndex, sort, textIndent, hidden, fixed, selected, expanded);
		this.owner = owner;
		final String[] names = model.getColumnNames();
		if (names != null) {
			final String progress = ComponentTree.getProgressColumn();
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(progress)) {
					matchIndex = i;
				}
			}
		}
	}

	public int getMatchIndex() { return matchIndex; }

	@Override
	protected ValueTreeNode createModel() { return owner.toTree(); }

	@Override
	public boolean isBusy() { return busy; }

	@Override
	public void setBusy(boolean value) { this.busy = value; }
}
