package unnamed;

public class LoadResult {
}
