package unnamed;

import geometry2.FloatVector3;

/**
 * The direction from the centre of an equirectangular map through one of its pixels.
 */
final class NormalSampler {

    private NormalSampler() {
    }

    /**
     * Writes into {@code out} the unit direction of the pixel centre (x, y) of a w x h map, in the same
     * axes as the decoded map directions: longitude runs over the width, latitude from -pi/2 at the top row.
     */
    static void normalAt(int x, int y, int w, int h, FloatVector3 out) {
        // The +0.5 samples pixel centres: for w = 4, x = 0 gives longitude pi/4 and x = 3 gives
        // 7pi/4.
        double longitude = 2.0 * Math.PI * (x + 0.5) / w;
        double latitude = -(Math.PI / 2) + Math.PI * (y + 0.5) / h;
        double cosLat = Math.cos(latitude);
        double px = cosLat * Math.cos(longitude);
        double py = cosLat * Math.sin(longitude);
        double pz = Math.sin(latitude);
        // x is negated and y and z are swapped; the vector keeps length 1, since
        // cos²lat·(cos²+sin²) + sin²lat = 1.
        out.set((float) -px, (float) pz, (float) py);
    }
}
