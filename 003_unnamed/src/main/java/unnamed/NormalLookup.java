package unnamed;

import org.jogamp.vecmath.Tuple3f;

// the viewing ray through a pixel of an equirectangular panorama, from the scanner outwards
final class NormalLookup {

    private NormalLookup() {
    }

    static void lookup(double x, double y, int width, int height, Tuple3f out) {
        // The +0.5 takes the pixel's centre. With width 360, x 0 gives an azimuth of 0.5°, and y 0
        // lies just below the zenith.
        double azimuth = 2.0 * Math.PI * (x + 0.5) / width;
        double elevation = Math.PI / 2.0 - Math.PI * (y + 0.5) / height;
        double c = Math.cos(elevation);
        out.set((float) (c * Math.cos(azimuth)), (float) (c * Math.sin(azimuth)), (float) Math.sin(elevation));
    }
}
