package unnamed;

public class ArcShape {
}
