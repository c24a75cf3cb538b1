package unnamed;

public class GeoClass {
}
