package unnamed;

import java.util.ArrayList;
import java.util.List;

// a function call of a rule script: the function's name and its arguments
public class Definition implements ColumnRef {
	public String text;
	public List<ColumnRef> arguments = new ArrayList<>();
	public Definable definable;

	public Definition(Definable definable) {
		this.definable = definable;
		this.text = definable == null ? null : definable.toString();
	}

	@Override
	public List<ColumnRef> getItems() {
		// getItems, children and getArguments give the same live list; setArguments replaces it.
		return arguments;
	}

	@Override
	public boolean isEmpty() {
		return text == null || text.isEmpty();
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public String label() {
		return text;
	}

	@Override
	public boolean isWildcard() {
		return false;
	}

	@Override
	public List<ColumnRef> children() {
		return arguments;
	}

	public Definable getDefinable() {
		return definable;
	}

	public List<ColumnRef> getArguments() {
		return arguments;
	}

	// the property function or the rule function of that name
	public static Definable lookup(String text) {
		// A property function wins over a rule function of the same name.
		Definable func = PropFunc.fromName(text);
		return func != null ? func : ColumnType3.fromName(text);
	}

	public void setArguments(List<ColumnRef> list) {
		this.arguments = list;
	}

	@Override
	public String toString() {
		return text + arguments;
	}
}
