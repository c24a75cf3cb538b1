package unnamed;

public class BoxSolid {
}
