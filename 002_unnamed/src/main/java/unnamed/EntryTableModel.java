package unnamed;

public class EntryTableModel {
}
