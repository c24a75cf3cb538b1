package unnamed;

public class ListFactory {
}
