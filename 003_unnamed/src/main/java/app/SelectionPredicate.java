package app;

import java.util.function.Predicate;

import unnamed.Context4;
import unnamed.Item3;
import unnamed.ScanPoint;

// the points that lie in one of the items picked in the selection
class SelectionPredicate implements Predicate<ScanPoint> {
    private final Context4 selection;

    SelectionPredicate(Context4 selection) {
        this.selection = selection;
    }

    @Override
    public boolean test(ScanPoint point) {
        // With no data no point matches; items that are not Item3 are skipped, and any single hit
        // suffices.
        if (selection.hasNoData()) {
            return false;
        }
        for (Object item : selection.items) {
            if (item instanceof Item3 shape && shape.intersectsPoint(point.getPosX(), point.getPosY(), point.getPosZ())) {
                return true;
            }
        }
        return false;
    }
}
