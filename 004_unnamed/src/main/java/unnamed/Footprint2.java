package unnamed;

public class Footprint2 {
}
