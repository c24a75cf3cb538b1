package unnamed;

public class DistanceUtils {
}
