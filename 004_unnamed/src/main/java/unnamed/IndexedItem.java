package unnamed;

public class IndexedItem {

}
