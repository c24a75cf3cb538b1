package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatVector3;

/**
 * Immutable record of a labelled range between two points.
 *
 * @param label Label for this range
 * @param vector Vector of this range
 * @param start Start coordinate
 * @param end End coordinate
 * @param amount Numeric value of this range
 */
public record RangeSpec(
    String label,
    FloatVector3 vector,
    DoublePoint3 start,
    DoublePoint3 end,
    double amount
) { }
