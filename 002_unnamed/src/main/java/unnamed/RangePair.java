package unnamed;

import geometry.Interval;

// the two value ranges a colour scale names: the first for its primary readings, the second for the others
public record RangePair(Interval first, Interval second) {
}
