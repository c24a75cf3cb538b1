package unnamed;

import java.util.ArrayList;
import java.util.List;

// a value of a rule script: a literal text, a list of values or a function call
public interface ColumnRef {
	boolean isLiteral();

	String label();

	boolean isWildcard();

	List<? extends ColumnRef> children();

	boolean isEmpty();

	default String getText() {
		return label();
	}

	default boolean isPattern() {
		return isWildcard();
	}

	default boolean isList() {
		return !isLiteral() && children() != null;
	}

	default boolean isSingleValue() {
		return !isList();
	}

	default List<ColumnRef> getItems() {
		List<? extends ColumnRef> children = children();
		return children == null ? new ArrayList<>() : new ArrayList<>(children);
	}

	// the texts of the items of a list, the text itself for any other value
	default List<String> getStrings() {
		List<String> strings = new ArrayList<>();
		if (isList()) {
			for (ColumnRef item : getItems())
				strings.add(item.getText());
		} else {
			strings.add(getText());
		}
		return strings;
	}

	default Definition getDefinition() {
		return this instanceof Definition definition ? definition : null;
	}
}
