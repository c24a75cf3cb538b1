package unnamed;

public interface Versioned {
}
