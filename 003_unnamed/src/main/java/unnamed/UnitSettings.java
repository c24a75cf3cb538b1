package unnamed;

// the unit system the user works in, read from the length unit chosen
public class UnitSettings {

    public static boolean isMetric() {
        // Every length unit except INCH counts as metric.
        return LengthUnit.current() != LengthUnit.INCH;
    }
}
