package unnamed;

import java.util.List;

public class Definition {
	public boolean empty;
	public String text;
	public List<ColumnRef> items;
	public List<ColumnRef> arguments;
	public Definable definable;

	public Definition(Definable definable) {
		this.definable = definable;
		this.text = definable == null ? null : definable.toString();
	}

	public List<ColumnRef> getItems() {
		return items;
	}

	public String getText() {
		return text;
	}

	public boolean isEmpty() {
		return empty;
	}

	public Definable getDefinable() {
		return definable;
	}

	public List<ColumnRef> getArguments() {
		return arguments;
	}

	// the property function or the rule function of that name
	public static Definable lookup(String text) {
		Definable func = PropFunc.fromName(text);
		return func != null ? func : ColumnType3.fromName(text);
	}

	public void setArguments(List<ColumnRef> list) {
		this.arguments = list;
	}
}
