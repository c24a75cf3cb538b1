package unnamed;

public class EntryTable2 {
}
