package unnamed;

public class FlavorData {
}
