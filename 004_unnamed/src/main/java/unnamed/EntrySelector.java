package unnamed;

public class EntrySelector {

}
