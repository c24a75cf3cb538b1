package unnamed;

public class BaseMarker {
}
