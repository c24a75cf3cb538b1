package unnamed;

// a sphere the points lie on; parameters: centre x, y, z and radius
public class SphereFitModel extends AbstractModel {

    public static final int TYPE = 100003;

    public SphereFitModel() {
        this.allocate(4);
    }

    @Override
    public int getDimension() {
        return 4;
    }

    @Override
    public double residual(final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        // With measured as the distance from distanceTo, this is how far the point lies off the
        // surface. For example, distance 5 and radius 4 give 1.
        return measured - parameters[3];
    }

    @Override
    public double distanceTo(final double x, final double y, final double z, final double[] parameters, final double[] scales) {
        final double dx = x - parameters[0];
        final double dy = y - parameters[1];
        final double dz = z - parameters[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public double derivative(final int index, final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        switch (index) {
            case 0:
                // The partial of distance minus radius by a centre coordinate is (c - x) / d. A
                // point at the centre (d = 0) gets 0, which avoids dividing by zero.
                return measured == 0.0 ? 0.0 : (parameters[0] - x) / measured;
            case 1:
                return measured == 0.0 ? 0.0 : (parameters[1] - y) / measured;
            case 2:
                return measured == 0.0 ? 0.0 : (parameters[2] - z) / measured;
            case 3:
                // The residual falls by one for each unit of radius.
                return -1.0;
            default:
                return 0.0;
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
