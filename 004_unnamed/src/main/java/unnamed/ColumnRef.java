package unnamed;

import java.util.List;

public class ColumnRef {
	public String text;
	public boolean list;
	public Definition definition;
	public boolean singleValue;
	public List<String> strings;
	public boolean empty;
	public Object items;

	public String d() {
		return getText();
	}

	public Definition getDefinition() {
		return definition;
	}

	public Object getItems() {
		return items;
	}

	public List<String> getStrings() {
		return strings;
	}

	public String getText() {
		return text;
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isList() {
		return list;
	}

	public boolean isSingleValue() {
		return singleValue;
	}
}
