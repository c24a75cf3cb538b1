package unnamed;

public class Detect {
}
