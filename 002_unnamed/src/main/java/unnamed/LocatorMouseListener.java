package unnamed;

public class LocatorMouseListener {
}
