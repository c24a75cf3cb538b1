package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Function;
import javax.swing.JSlider;

// a slider over a range of decimal values: its int positions are the steps from the minimum
public class DoubleSlider extends JSlider {
	private final double minimum;
	private final double step;
	private final int decimals;

	public DoubleSlider(double minimum, double maximum, double step) {
		// Positions run from 0 to the number of steps. A minimum of 0, maximum of 1 and step of
		// 0.25 give positions 0 to 4.
		super(0, (int) Math.round((maximum - minimum) / step));
		this.minimum = minimum;
		this.step = step;
		// The number of decimals comes from the step: 0.1 gives 1, 0.01 gives 2 and 5 gives 0. The
		// small epsilon stops a slightly inexact log10 from adding a decimal.
		this.decimals = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
	}

	public float getDoubleValue() {
		return (float) valueAt(getValue());
	}

	public void setDoubleValue(float f) {
		// The value is rounded to the nearest step; the slider's model keeps the position within
		// its range.
		setValue((int) Math.round((f - minimum) / step));
	}

	// the value shown for a slider position, rounded to the step's decimals
	public Function<Integer, String> valueFunction() {
		return position -> BigDecimal.valueOf(valueAt(position)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	private double valueAt(int position) {
		return minimum + position * step;
	}
}
