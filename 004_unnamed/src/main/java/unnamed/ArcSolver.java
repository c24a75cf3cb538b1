package unnamed;

public class ArcSolver {
}
