package unnamed;

import java.util.List;

public class ItemRow implements PropertyRow {
	/**
	 * Static, so one counter is shared by all rows; it is only read and written here, never
	 * incremented.
	 */
	public static int counter;
	public List<?> entries;
	public Messages messages;
	public PropertyKey3 inputFileKey;
	public Binder binder;
	public ItemLabel itemLabel;
	public Context context;

	/**
	 * The binder form leaves the context null and the context form leaves the binder null, so each
	 * constructor sets exactly one of the two.
	 */
	public ItemRow(Messages messages, PropertyKey3 inputFileKey, Binder binder) {
		this(messages, inputFileKey, binder, null);
	}

	public ItemRow(Messages messages, PropertyKey3 inputFileKey, Binder binder, ItemLabel itemLabel) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.binder = binder;
		this.itemLabel = itemLabel;
	}

	public ItemRow(Messages messages, PropertyKey3 inputFileKey, Context context, ItemLabel itemLabel) {
		this.messages = messages;
		this.inputFileKey = inputFileKey;
		this.context = context;
		this.itemLabel = itemLabel;
	}

	public static int getCounter() {
		return counter;
	}

	public List<?> getEntries() {
		return entries;
	}

	public static void setCounter(int n) {
		counter = n;
	}
}
