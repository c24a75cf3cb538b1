package unnamed;

public class BucketSource {
}
