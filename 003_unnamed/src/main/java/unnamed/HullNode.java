package unnamed;

public class HullNode {
}
