package unnamed;

public class ExpandIconLabel {
}
