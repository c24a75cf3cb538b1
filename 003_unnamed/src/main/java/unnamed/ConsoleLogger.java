package unnamed;

public class ConsoleLogger {
}
