package unnamed;

public class EntryBuilder {
}
