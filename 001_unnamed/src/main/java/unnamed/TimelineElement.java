package unnamed;

// an element drawn on the timeline: the row it starts at, where the view scrolls to show it
public interface TimelineElement {
    int getTop();
}
