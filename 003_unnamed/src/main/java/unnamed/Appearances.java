package unnamed;

public class Appearances {
}
