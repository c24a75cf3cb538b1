/*
 * Models a circle in the x-y plane whose three parameters are center x, center y and radius, for
 * the Gauss-Newton fitting in AbstractModel. Each point's residual is its planar distance from the
 * center minus the radius. The partial derivatives of that residual are what fill the normal
 * matrix in accumulate. The static factories build a starting circle from the points and attach
 * the points to it, but they run no iterations.
 */
package unnamed;

import geom.Point3;
import java.util.Collection;
import java.util.List;

public class LinearModel extends AbstractModel {

    public static final int TYPE = 100001;
    public static final int DIMENSION = 3;
    public static final int PARTIAL_X = 0;
    public static final int PARTIAL_Y = 1;
    public static final int DISTANCE = 2;

    public LinearModel() {
        // Gives values, bounds and matrix three slots each, one per parameter, before any values
        // are set.
        this.allocate(3);
    }

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public double residual(final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        // The residual is the distance from the center minus the radius. For a point (3,4) with
        // center (0,0) and radius 4, measured is 5 and the residual is 1.
        return measured - parameters[2];
    }

    @Override
    public double distanceTo(final double x, final double y, final double z, final double[] parameters, final double[] scales) {
        final double centerX = parameters[0];
        final double centerY = parameters[1];
        // z is ignored, so each point counts only by its x and y.
        return Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
    }

    @Override
    public double derivative(final int index, final double x, final double y, final double z, final double[] parameters, final double[] scales, final double measured) {
        final double centerX = parameters[0];
        final double centerY = parameters[1];
        final double radius = parameters[2];
        switch (index) {
            case 0: {
                return partialX(x, y, centerX, centerY, radius, measured);
            }
            case 1: {
                return partialY(x, y, centerX, centerY, radius, measured);
            }
            case 2: {
                return unitPenalty(x, y, centerX, centerY, radius);
            }
            default: {
                return 0.0;
            }
        }
    }

    private static double partialX(final double x, final double y, final double centerX, final double centerY, final double radius, final double measured) {
        // This is d(measured)/d(centerX). For the point (3,4) about (0,0) it is (0-3)/5 = -0.6,
        // and partialY gives -0.8.
        return (centerX - x) / measured;
    }

    private static double partialY(final double x, final double y, final double centerX, final double centerY, final double radius, final double measured) {
        return (centerY - y) / measured;
    }

    private static double unitPenalty(final double x, final double y, final double centerX, final double centerY, final double radius) {
        // The radius is subtracted directly in the residual, so its derivative is the constant -1.
        return -1.0;
    }

    public static Model create(final Point3 center, final double radius, final List<ScanPoint> list, final short[] array) {
        // Returns null for a null center or an empty list. Otherwise attachFeatures stores a
        // residual for every point, plus the RMS error and the point count.
        if (center == null || CollectionUtil.isEmptyCollection((Collection)list)) {
            return null;
        }
        final Model model = new LinearModel();
        model.setValues(new double[] { center.x, center.y, radius });
        model.attachFeatures(list, array, new double[list.size()]);
        return model;
    }

    public static Model fit(final List<ScanPoint> list) {
        return fitWithin(list, Double.POSITIVE_INFINITY);
    }

    public static Model fitWithin(final List<ScanPoint> list, final double maxRadius) {
        final Circle circle = computeEnclosing(list, maxRadius);
        if (!Circle.isValid(circle)) {
            return null;
        }
        // The circle from computeEnclosing supplies the starting center, and half its diameter
        // becomes the radius.
        return create(circle.getCenter(), 0.5 * circle.getDiameter(), list, null);
    }

    private static Circle computeEnclosing(final List<ScanPoint> list, final double maxRadius) {
        // Three points is the least that can pin down three parameters.
        if (CollectionUtil.isEmptyCollection((Collection)list) || list.size() < 3) {
            return null;
        }
        final Circle circle = new Circle();
        for (final ScanPoint feature : list) {
            circle.include(feature.getX(), feature.getY());
        }
        if (!Circle.isValid(circle)) {
            return null;
        }
        // With an infinite maxRadius this test never rejects a finite diameter.
        if (circle.getDiameter() > 2.0 * maxRadius) {
            return null;
        }
        return circle;
    }

    @Override
    public int getType() {
        return 100001;
    }
}
