package unnamed;

public class DebugView {
}
