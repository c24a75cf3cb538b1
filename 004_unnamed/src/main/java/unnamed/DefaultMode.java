package unnamed;

public class DefaultMode {
}
