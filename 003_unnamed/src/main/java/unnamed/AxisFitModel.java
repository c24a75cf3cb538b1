package unnamed;

import geom.Vector3;

// the direction of an axis through the origin that the points lie around at the given radius;
// parameters: polar angle and azimuth of the direction
public class AxisFitModel extends AbstractModel {

    public static final int TYPE = 100002;

    private final double radius;

    public AxisFitModel(final double radius) {
        this.radius = radius;
        // Two parameters: the polar angle and the azimuth.
        this.allocate(2);
    }

    /**
     * Unit vector, polar angle from +z, azimuth from +x in the xy plane; theta = π/2 and phi = 0
     * give (1, 0, 0).
     */
    public static Vector3 toDirection(final double[] parameters) {
        final double theta = parameters[0];
        final double phi = parameters[1];
        return new Vector3(Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta));
    }

    // the direction, then its derivatives by the polar angle and by the azimuth
    @Override
    public double[] deriveValues(final double[] values) {
        // Nine values: the direction at 0–2, its change by theta at 3–5 and by phi at 6–8;
        // derivative reads them from scales at these offsets.
        final double theta = values[0];
        final double phi = values[1];
        return new double[] {
            Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta),
            Math.cos(theta) * Math.cos(phi), Math.cos(theta) * Math.sin(phi), -Math.sin(theta),
            -Math.sin(theta) * Math.sin(phi), Math.sin(theta) * Math.cos(phi), 0.0
        };
    }

    @Override
    public int getDimension() {
        return 2;
    }

    @Override
    public double residual(final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        // The measured value is the point's distance from the axis, so the fit drives it toward
        // the radius.
        return measured - this.radius;
    }

    @Override
    public double distanceTo(final double x, final double y, final double z, final double[] parameters, final double[] scales) {
        // Perpendicular distance from |p|² − (p·d)², clamped at zero against rounding; point (3,
        // 0, 4) and axis +z give √(25 − 16) = 3.
        final double along = x * scales[0] + y * scales[1] + z * scales[2];
        return Math.sqrt(Math.max(0.0, x * x + y * y + z * z - along * along));
    }

    @Override
    public double derivative(final int index, final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        // A point on the axis (distance 0) would divide by zero, so it and any index other than 0
        // or 1 give 0.
        if (index < 0 || index > 1 || measured == 0.0) {
            return 0.0;
        }
        final double along = x * scales[0] + y * scales[1] + z * scales[2];
        final int offset = 3 + 3 * index;
        final double alongChange = x * scales[offset] + y * scales[offset + 1] + z * scales[offset + 2];
        // The distance's change is −(p·d)(p·∂d)/distance, since its square is |p|² − (p·d)².
        return -along * alongChange / measured;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
