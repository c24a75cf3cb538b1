package unnamed;

public class HelperState {
}
