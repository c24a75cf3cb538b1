package unnamed;

public class LocationTarget {
}
