package unnamed;

public class EntryFactory {
}
