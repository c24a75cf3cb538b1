package unnamed;

public class Anchor2 {
}
