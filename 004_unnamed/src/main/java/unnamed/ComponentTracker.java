package unnamed;

public class ComponentTracker {
}
