package unnamed;

import geometry.DoublePoint3;
import java.awt.Color;

// one point read from a text point file: a copy of the values the reader's state held for its line
class RecordElement implements Element3 {
    private final DoublePoint3 point;
    private final Color color;

    RecordElement(IteratorState format) {
        this.point = new DoublePoint3(format.getX(), format.getY(), format.getZ());
        // The OR forces alpha to 0xFF, so the colour is always opaque, whatever the high byte of
        // getColor holds.
        this.color = new Color(0xFF000000 | format.getColor(), true);
    }

    @Override
    public DoublePoint3 getPoint() {
        return point;
    }

    @Override
    public Color getColor() {
        return color;
    }
}
