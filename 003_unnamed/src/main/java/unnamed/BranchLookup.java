package unnamed;

public class BranchLookup {
}
