package unnamed;

public class CaseRowFilter {
}
