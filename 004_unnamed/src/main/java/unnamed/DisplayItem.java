package unnamed;

public interface DisplayItem {
}
