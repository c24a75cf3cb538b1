package app;

import java.util.function.Predicate;

import unnamed.Item3;
import unnamed.ScanPoint;

// the points whose distance to an item lies outside [minVal, maxVal]
class OutsideRangePredicate implements Predicate<ScanPoint> {
    private final Item3 item;
    private final double minVal;
    private final double maxVal;

    OutsideRangePredicate(Item3 item, double minVal, double maxVal) {
        this.item = item;
        this.minVal = minVal;
        this.maxVal = maxVal;
    }

    @Override
    public boolean test(ScanPoint point) {
        double d = item.distanceTo(point.getPosX(), point.getPosY(), point.getPosZ());
        // Strict bounds: a distance exactly at minVal or maxVal is in range, so not kept; [1, 3]
        // keeps 0.5 and 3.5.
        return d < minVal || d > maxVal;
    }
}
