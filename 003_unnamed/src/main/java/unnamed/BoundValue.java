package unnamed;

public class BoundValue {
}
