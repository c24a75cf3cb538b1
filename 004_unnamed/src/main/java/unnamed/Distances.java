package unnamed;

public class Distances {
}
