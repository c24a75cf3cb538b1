package unnamed;

public class ItemList2<T> {

}
