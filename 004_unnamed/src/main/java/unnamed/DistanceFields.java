package unnamed;

public class DistanceFields {
}
