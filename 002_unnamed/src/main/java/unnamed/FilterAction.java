package unnamed;

public class FilterAction {
}
