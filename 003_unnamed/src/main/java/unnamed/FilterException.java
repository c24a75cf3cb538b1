package unnamed;

public class FilterException {
}
