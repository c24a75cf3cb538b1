package unnamed;

public class IdTable {
}
