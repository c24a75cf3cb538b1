package unnamed;

public class GridRegion {
}
