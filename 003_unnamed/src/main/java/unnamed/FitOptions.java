package unnamed;

public class FitOptions {
}
