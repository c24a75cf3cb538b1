package unnamed;

public class BooleanRef {
}
