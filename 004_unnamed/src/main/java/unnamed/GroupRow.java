package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// a row of a property list that holds other rows under a title, laid out in columns; shown once its list is ready
public class GroupRow implements PropertyRow {
	public Messages messages;
	public int columns;
	public ItemLabel itemLabel;
	public List<PropertyRow> rows;
	/**
	 * ready is null until whenReady is called. The first two constructors leave columns at 0 and
	 * itemLabel null.
	 */
	public AtomicBoolean ready;

	public GroupRow(Messages messages, List<PropertyRow> rows) {
		this.messages = messages;
		// The rows are copied, so later changes to the caller's list do not reach this row.
		this.rows = new ArrayList<>(rows);
	}

	public GroupRow(Messages messages, PropertyRow... rows) {
		this(messages, Arrays.asList(rows));
	}

	public GroupRow(Messages messages, int columns, ItemLabel itemLabel, PropertyRow... rows) {
		this(messages, Arrays.asList(rows));
		this.columns = columns;
		this.itemLabel = itemLabel;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public GroupRow whenReady(AtomicBoolean ready) {
		this.ready = ready;
		return this;
	}
}
