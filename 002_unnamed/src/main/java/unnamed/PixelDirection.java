package unnamed;

import geometry.FloatVector3;

/**
 * Directions of the pixels of an equirectangular panorama, seen from its centre.
 */
public final class PixelDirection {

    private PixelDirection() {
    }

    /**
     * Sets out to the unit direction of pixel (i, j): the columns run over the longitudes from the right,
     * the rows over the latitudes from the top; axes as the panoramas use them (x to the left, y up, z ahead).
     */
    public static void toDirection(int i, int j, int width, int height, FloatVector3 out) {
        // i = width - 1 gives longitude 0; i = 0 gives 2π(width - 1)/width, one pixel short of a
        // full turn.
        double longitude = (width - 1 - i) * (2.0 * Math.PI) / width;
        // j = 0 gives latitude π/2, straight up; j = height/2 gives 0, the horizon.
        double latitude = Math.PI * (0.5 - (double) j / height);
        double cosLat = Math.cos(latitude);
        double x = cosLat * Math.cos(longitude);
        double y = cosLat * Math.sin(longitude);
        double z = Math.sin(latitude);
        out.set((float) -x, (float) z, (float) y);
    }
}
