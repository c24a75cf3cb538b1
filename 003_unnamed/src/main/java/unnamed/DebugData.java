package unnamed;

public class DebugData {
}
