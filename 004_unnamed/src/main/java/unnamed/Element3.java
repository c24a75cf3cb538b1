package unnamed;

public interface Element3 {
}
