package unnamed;

public class FixedMap {
}
