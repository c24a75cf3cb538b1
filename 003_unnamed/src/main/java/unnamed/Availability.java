package unnamed;

public interface Availability {
}
