package unnamed;

public class Arrows {
}
