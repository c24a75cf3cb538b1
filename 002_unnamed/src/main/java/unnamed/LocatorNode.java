package unnamed;

public class LocatorNode {
}
