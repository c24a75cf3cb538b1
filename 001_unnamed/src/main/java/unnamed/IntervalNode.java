package unnamed;

/**
 * A tree node that stands for an interval of items.
 */
public interface IntervalNode extends Buildable {
    Interval getInterval();
}
