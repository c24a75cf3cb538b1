package unnamed;

public interface FilterListener {
}
