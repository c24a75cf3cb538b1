package unnamed;

import java.util.Calendar;

// an element drawn on the timeline: the row it starts at, where the view scrolls to show it, and the time it
// spans, which the view is aligned to
public interface TimelineElement {
    int getTop();

    Calendar getStart();

    /**
     * The span of the element, measured from getStart.
     */
    long getDuration();
}
