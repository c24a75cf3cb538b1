package unnamed;

public interface ProgressLog {
}
