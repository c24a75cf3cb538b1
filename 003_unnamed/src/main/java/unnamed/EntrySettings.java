package unnamed;

public class EntrySettings {
}
