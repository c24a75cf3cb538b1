package unnamed;

import java.util.List;

/**
 * A settings entry that lists the items of a {@link CheckFactory} in a table: the action it stands for, the columns
 * the table shows and the layout of its panel.
 */
public class ListAction extends EditorConfig {
    public final ActionKey action;
    public final List<CheckItem> columns;
    public final LayoutBuilder layout;

    public ListAction(Messages label, ActionKey action, CheckFactory factory, List<CheckItem> columns,
            LayoutBuilder layout) {
        // The entry's item is a Custom named after the action's name, so the entry is keyed by
        // that name.
        super(label, new CheckItem.Custom(action.name()), factory);
        this.action = action;
        // The column list is kept as given, not copied, so later changes to it show in the table.
        this.columns = columns;
        this.layout = layout;
    }
}
