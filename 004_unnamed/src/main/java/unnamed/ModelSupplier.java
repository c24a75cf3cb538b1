package unnamed;

public interface ModelSupplier {
}
