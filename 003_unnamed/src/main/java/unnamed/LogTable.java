package unnamed;

public class LogTable {
}
