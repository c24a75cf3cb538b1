package unnamed;

public interface StatusItem {
}
