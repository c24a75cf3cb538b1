package unnamed;

public class Fitter2d {
}
