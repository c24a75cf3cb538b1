package unnamed;

public class Accumulator {
	public final Number[] values;
	private double value;

	public Accumulator(double initial) {
		// No column slots are kept here.
		this.values = new Number[0];
		this.value = initial;
	}

	public Accumulator(RecordTable2 table) {
		// There is one slot per column of the table, and each slot starts null; value starts at 0.
		this.values = new Number[table.getColumnCount()];
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
