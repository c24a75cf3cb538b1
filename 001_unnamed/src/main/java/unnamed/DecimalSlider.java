package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values from a minimum to a maximum in fixed steps; its integer positions count the steps.
 */
public class DecimalSlider extends JSlider {
    private static final long serialVersionUID = 1L;

    private final double minimum;
    private final double step;

    public DecimalSlider(double minimum, double maximum, double step) {
        // Positions run from 0 to the rounded step count: 0 to 1 by 0.1 gives 0 to 10.
        super(0, (int) Math.round((maximum - minimum) / step));
        this.minimum = minimum;
        this.step = step;
    }

    public Function<Integer, Double> converter() {
        return position -> minimum + position * step;
    }

    public double getDecimalValue() {
        return converter().apply(getValue());
    }

    public void setDecimalValue(double value) {
        // A value between steps goes to the nearest one: 0.26 by 0.1 from 0 gives position 3.
        setValue((int) Math.round((value - minimum) / step));
    }
}
