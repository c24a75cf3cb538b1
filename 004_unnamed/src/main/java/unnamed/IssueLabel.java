package unnamed;

public class IssueLabel {
}
