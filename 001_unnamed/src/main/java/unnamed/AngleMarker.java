package unnamed;

import geometry.Point22;
import java.awt.Dimension;

public class AngleMarker {
    private final Point22 position;
    private final Dimension size;

    public AngleMarker(final Point22 position, final Dimension size) {
        this.position = position;
        this.size = size;
    }

    public Point22 getPosition() {
        return this.position;
    }

    public Dimension getSize() {
        return this.size;
    }
}
