package unnamed;

public class ElbowResult {
}
