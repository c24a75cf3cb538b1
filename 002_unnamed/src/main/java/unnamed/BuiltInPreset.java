package unnamed;

public class BuiltInPreset {
}
