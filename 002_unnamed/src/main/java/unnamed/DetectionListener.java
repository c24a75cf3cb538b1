package unnamed;

public interface DetectionListener {
}
