package unnamed;

public class IndexSampler {
}
