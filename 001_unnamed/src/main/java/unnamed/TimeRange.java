package unnamed;

public interface TimeRange {
}
