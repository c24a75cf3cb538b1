package unnamed;

public class BaseTreeView {
}
