package unnamed;

public class ChildItem {
}
