package unnamed;

public class Draw {
}
