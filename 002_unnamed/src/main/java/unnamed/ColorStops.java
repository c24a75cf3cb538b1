package unnamed;

// the values at which the colour scale changes colour, lowest first
public class ColorStops {
    public final float[] values;

    public ColorStops(float... values) {
        // Cloned so later changes to the caller's array do not move the stops.
        this.values = values.clone();
    }
}
