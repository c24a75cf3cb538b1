package unnamed;

public class Centroids {
}
