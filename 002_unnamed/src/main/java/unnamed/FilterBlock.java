package unnamed;

public class FilterBlock {
}
