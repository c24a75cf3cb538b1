package unnamed;

public class FilterRegistry {
}
