package unnamed;

public class DebugSettings {
}
