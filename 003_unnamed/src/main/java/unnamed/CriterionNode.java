package unnamed;

public class CriterionNode {
}
