package unnamed;

public interface StatementKey extends Labeled {
}
