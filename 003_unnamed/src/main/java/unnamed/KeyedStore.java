package unnamed;

public class KeyedStore {
}
