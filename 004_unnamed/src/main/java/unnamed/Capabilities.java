package unnamed;

public class Capabilities {
}
