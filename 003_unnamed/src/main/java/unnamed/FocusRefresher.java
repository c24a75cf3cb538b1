package unnamed;

public class FocusRefresher {
}
