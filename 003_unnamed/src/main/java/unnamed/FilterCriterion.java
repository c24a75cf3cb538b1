package unnamed;

public class FilterCriterion {
}
