package unnamed;

// a leaf entry of the timeline
public class Cell2 extends MultiSelection {
}
