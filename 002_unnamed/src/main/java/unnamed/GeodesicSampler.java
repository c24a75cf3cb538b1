package unnamed;

public class GeodesicSampler {
}
