package unnamed;

public class ControlFlags {
}
