package unnamed;

public interface StatementKey {
}
