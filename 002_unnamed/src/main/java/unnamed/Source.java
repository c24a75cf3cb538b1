package unnamed;

import java.awt.Component;

// the property view that follows the selection (SelectionManager hands it the current item and the model's changes)
public interface Source {
	void show(Component2 item);

	void update();

	void refresh();

	void cancel();

	void handleChange(ChangeEvent5 event);

	void handleModelEvent(ModelEvent2 event);

	void refreshComponent(Component2 item);

	void select(TreeItem item);

	void addEditor(Editor editor, Component owner);

	// the source-id field of a record layout, as many bytes wide as the flags' bits ask, at least one (as Dataset.apply)
	static void addFields(RecordSet set, int flags) {
		// The width is flags / 8 bytes, at least one: flags 16 gives two bytes, and flags 0 to 15
		// give one.
		set.addEntry(new RecordField(ItemKind2.SOURCE_ID, Math.max(1, flags / 8), DataType.UNSIGNED, PageRange.DEFAULT,
				ItemKind2.SOURCE_ID.name()));
	}
}
