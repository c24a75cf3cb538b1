package unnamed;

public class LocationItemListener {
}
