package unnamed;

import javax.swing.SpinnerNumberModel;

// hours of the day, 0 to 23, wrapping around at either end
public class HourModel extends SpinnerNumberModel {
    final DateTimeDialog owner;

    public HourModel(DateTimeDialog owner, int startVal) {
        super(startVal, 0, 23, 1);
        this.owner = owner;
    }

    @Override
    public Object getNextValue() {
        // At 23 the superclass returns null, so stepping up wraps to 0, and stepping down from 0
        // wraps to 23.
        Object value = super.getNextValue();
        return value != null ? value : getMinimum();
    }

    @Override
    public Object getPreviousValue() {
        Object value = super.getPreviousValue();
        return value != null ? value : getMaximum();
    }
}
