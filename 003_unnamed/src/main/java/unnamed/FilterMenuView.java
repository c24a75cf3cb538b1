package unnamed;

public class FilterMenuView {
}
