package unnamed;

public class ActiveSessionGuard {
}
