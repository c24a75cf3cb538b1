package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

// an entry that lists the parts of its context in a table: the action it stands for, the columns the table shows
// and the layout of its group (as 001 ListAction and 003 ListAssemblySetting)
public class ListAssemblyAction extends ActionItem {

	public final ActionKind kind;
	public final Component context;
	public final List<PropertyKey> columns;
	public final ChoiceGroupInfo group;

	public ListAssemblyAction(Messages label, ActionKind kind, Component context, List<PropertyKey> columns,
			ChoiceGroupInfo group) {
		super(label, false, (String) null, null);
		this.kind = kind;
		this.context = context;
		// The columns are copied, so later changes to the caller's list do not alter the table.
		this.columns = new ArrayList<>(columns);
		this.group = group;
	}

	public ActionKind getKind() {
		return kind;
	}
}
