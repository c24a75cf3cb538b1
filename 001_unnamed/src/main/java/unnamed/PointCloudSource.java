package unnamed;

public interface PointCloudSource {
}
