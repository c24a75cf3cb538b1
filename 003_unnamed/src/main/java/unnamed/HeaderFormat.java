package unnamed;

public interface HeaderFormat {
}
