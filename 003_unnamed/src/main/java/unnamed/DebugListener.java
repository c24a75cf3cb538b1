package unnamed;

public class DebugListener {
}
