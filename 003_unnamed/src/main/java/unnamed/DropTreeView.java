package unnamed;

public class DropTreeView {
}
