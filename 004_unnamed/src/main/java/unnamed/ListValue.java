package unnamed;

import java.util.List;

public class ListValue {
	public ColumnRef last;
	public char separator;
	public char c;
	public List<String> list;
	public String[] strings;

	public ListValue(char c, List<String> list) {
		this.c = c;
		this.list = list;
	}

	public ListValue(char c, String[] strings) {
		this.c = c;
		this.strings = strings;
	}

	public ListValue() {
	}

	public void add(ColumnRef columnRef) {
	}

	public void add(Literal literal) {
	}

	public ColumnRef get(int n) {
		return null;
	}

	public ColumnRef getLast() {
		return last;
	}

	public char getSeparator() {
		return separator;
	}

	public static ColumnRef of(ColumnRef columnRef) {
		return null;
	}

	public void remove(int n) {
	}

	public void set(double d, ColumnRef columnRef) {
	}

	public void set(double d, Literal literal) {
	}

	public void setSeparator(char c) {
		this.separator = c;
	}

	public double size() {
		return 0;
	}
}
