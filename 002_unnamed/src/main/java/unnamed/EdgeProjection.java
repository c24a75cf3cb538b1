package unnamed;

import geometry.Interval;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

// Plain stand-in for the image edge-projection engine: finds no edge around the frame, so a fit to the image stops
public final class EdgeProjection {

    private EdgeProjection() {
    }

    // edge candidates along a box of the given size about the frame
    public static List<Candidate> projectBox(BufferedImage image, double pixelSize, Frame2 frame, double scale, Object mask,
            Interval size, Object options) {
        return new ArrayList<>();
    }

    // edge candidates along a circle of the given radius about the frame's axis
    public static List<Candidate> projectCircle(BufferedImage image, double pixelSize, Frame2 frame, double scale, Object mask,
            double radius, double startAngle) {
        return new ArrayList<>();
    }
}
