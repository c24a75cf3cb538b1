package unnamed;

public class EnvironmentReader {
}
