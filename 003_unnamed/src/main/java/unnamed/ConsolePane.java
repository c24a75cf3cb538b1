package unnamed;

public class ConsolePane {
}
