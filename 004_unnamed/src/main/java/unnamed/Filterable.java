package unnamed;

public interface Filterable {
}
