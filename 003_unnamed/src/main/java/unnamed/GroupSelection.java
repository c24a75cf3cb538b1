package unnamed;

// a group entry of the timeline
public class GroupSelection extends MultiSelection {
}
