package unnamed;

// an item the status model keeps up to date with the playhead (MeasureChain registers its callbacks as these)
public interface StatusItem extends TimelineListener {
}
