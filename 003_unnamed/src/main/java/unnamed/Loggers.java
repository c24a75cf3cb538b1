package unnamed;

public class Loggers {
}
