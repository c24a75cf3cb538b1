package unnamed;

public class GuardFlags {
}
