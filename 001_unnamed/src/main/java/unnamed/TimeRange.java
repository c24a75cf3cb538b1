package unnamed;

import java.util.Calendar;

/**
 * A span given as a start and an end Calendar.
 */
public interface TimeRange {
    Calendar getStart();

    Calendar getEnd();
}
