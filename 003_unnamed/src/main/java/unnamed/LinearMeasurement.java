package unnamed;

public class LinearMeasurement {
}
