package unnamed;

public interface Publisher {
}
