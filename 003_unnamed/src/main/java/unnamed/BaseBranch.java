package unnamed;

public class BaseBranch {
}
