package unnamed;

public class LargeTextNode {
}
