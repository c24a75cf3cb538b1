package unnamed;

public class ClusterPoint {
}
