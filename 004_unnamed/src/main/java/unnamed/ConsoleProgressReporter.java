package unnamed;

public class ConsoleProgressReporter {
}
