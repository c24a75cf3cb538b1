package unnamed;

public class ConsoleInput {
}
