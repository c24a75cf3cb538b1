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

	public static Definable lookup(String text) {
		return null;
	}

	public void setArguments(List<ColumnRef> list) {
		this.arguments = list;
	}
}
