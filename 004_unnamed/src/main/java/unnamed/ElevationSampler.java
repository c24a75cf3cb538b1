package unnamed;

public class ElevationSampler {
}
