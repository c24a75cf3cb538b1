package unnamed;

public class BoundsInfo {
}
