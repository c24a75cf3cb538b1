package unnamed;

// something that holds project entries (a group of them)
public interface EntryHolder {
}
