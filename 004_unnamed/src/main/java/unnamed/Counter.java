package unnamed;

public class Counter {
	public double value;
	public Object count;
	public int n;

	public Counter(int n) {
		this.n = n;
	}

	public Counter() {
	}

	public void add(int n) {
	}

	public int count() {
		return 0;
	}

	public int get() {
		return 0;
	}

	public Object getCount() {
		return count;
	}

	public double getValue() {
		return value;
	}

	public static void increment() {
	}

	public void set(int n) {
	}

	public void setValue(int n) {
	}

	public int value() {
		return 0;
	}
}
