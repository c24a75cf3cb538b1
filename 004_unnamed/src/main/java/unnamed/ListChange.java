package unnamed;

public class ListChange {
}
