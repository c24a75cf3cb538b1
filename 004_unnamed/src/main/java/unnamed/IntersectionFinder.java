package unnamed;

public class IntersectionFinder {

}
