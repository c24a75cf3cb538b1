package unnamed;

public class KeyItem {
}
