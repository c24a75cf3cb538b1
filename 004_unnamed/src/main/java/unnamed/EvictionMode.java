package unnamed;

public class EvictionMode {
}
