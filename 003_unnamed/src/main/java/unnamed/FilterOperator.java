package unnamed;

public class FilterOperator {
}
