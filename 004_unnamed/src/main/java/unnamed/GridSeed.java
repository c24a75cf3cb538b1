package unnamed;

public class GridSeed {
}
