package unnamed;

// an entry of a document file as the timeline draws it: the row it starts at and the time it spans
public interface DocumentEntry extends TimelineElement {
}
