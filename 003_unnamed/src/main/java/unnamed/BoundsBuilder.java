package unnamed;

public class BoundsBuilder {
}
