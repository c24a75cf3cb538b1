package unnamed;

import java.util.ArrayList;
import java.util.List;

// a list of script values, written with a separator between them
public class ListValue implements ColumnRef {
	/**
	 * Items keep insertion order, and label joins them in that order.
	 */
	private final List<ColumnRef> items = new ArrayList<>();
	private char separator;

	/**
	 * Each word becomes a Literal.
	 */
	public ListValue(char separator, List<String> words) {
		this.separator = separator;
		for (String word : words)
			items.add(new Literal(word));
	}

	public ListValue(char separator, String[] words) {
		// List.of throws on a null array or a null element.
		this(separator, List.of(words));
	}

	public ListValue() {
		// The default separator is a space.
		this(' ', new String[0]);
	}

	public static ColumnRef of(ColumnRef value) {
		ListValue list = new ListValue();
		list.add(value);
		return list;
	}

	public void add(ColumnRef value) {
		items.add(value);
	}

	public ColumnRef get(int index) {
		return items.get(index);
	}

	public void set(int index, ColumnRef value) {
		items.set(index, value);
	}

	public void remove(int index) {
		items.remove(index);
	}

	public int size() {
		return items.size();
	}

	/**
	 * Returns null for an empty list instead of throwing.
	 */
	public ColumnRef getLast() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	public char getSeparator() {
		return separator;
	}

	public void setSeparator(char c) {
		this.separator = c;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public String label() {
		StringBuilder text = new StringBuilder();
		for (ColumnRef item : items) {
			// The separator goes only between items. For example, items a and b with ',' give
			// "a,b".
			if (text.length() > 0)
				text.append(separator);
			text.append(item.getText());
		}
		return text.toString();
	}

	@Override
	public boolean isWildcard() {
		for (ColumnRef item : items)
			if (item.isPattern())
				return true;
		return false;
	}

	@Override
	public List<ColumnRef> children() {
		// Returns the live list, so changes made through it change this value.
		return items;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
