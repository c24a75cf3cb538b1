package unnamed;

public class CoordinateTransform {

}
