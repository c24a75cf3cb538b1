package app;

import java.util.function.Predicate;

import unnamed.Item3;
import unnamed.ScanPoint;

// the points that lie within the given distance of an item
class ValuePredicate implements Predicate<ScanPoint> {
    private final Item3 item;
    private final double distance;

    ValuePredicate(Item3 item, double distance) {
        this.item = item;
        this.distance = distance;
    }

    @Override
    public boolean test(ScanPoint point) {
        // The bound is inclusive, so a point exactly at the given distance passes.
        return item.distanceTo(point.getPosX(), point.getPosY(), point.getPosZ()) <= distance;
    }
}
