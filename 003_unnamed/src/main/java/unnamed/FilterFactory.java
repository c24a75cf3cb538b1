package unnamed;

public class FilterFactory {
}
