package unnamed;

public class Item4 {
}
